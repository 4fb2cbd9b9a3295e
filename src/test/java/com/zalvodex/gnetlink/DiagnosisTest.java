/*
 * Runs the remote diagnosis screen, which asks the server for the status of eleven vehicle
 * modules, swings a needle out and back, and then paints each grid cell with a normal or fault
 * icon. A TextWatcher on the status line records every text it shows, so transitions that pass too
 * quickly to observe directly can still be checked in order. runDiagnosis lets the reply arrive
 * and then advances main-looper time through the whole swing.
 */
package com.zalvodex.gnetlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zalvodex.gnetlink.activity.RemoteDiagnosisActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class DiagnosisTest extends AppTest {

	/**
	 * Normal-state icons in grid order; position i of the grid is expected to show NORMAL[i]
	 * unless its module reports a fault.
	 */
	private static final int[] NORMAL = { R.drawable.acu_n, R.drawable.tpms_n, R.drawable.ems_n, R.drawable.eps_n,
			R.drawable.esp_n, R.drawable.pas_n, R.drawable.peps_n, R.drawable.acc_n, R.drawable.ldw_n, R.drawable.tcu_n,
			R.drawable.bcm_n };

	private RemoteDiagnosisActivity screen;
	/** Every text the status line showed, in order. */
	private final List<String> statuses = new ArrayList<String>();

	/**
	 * Create, then watch, then start, so the watcher sees every status change made from start
	 * onward; the text set during create is recorded by hand first.
	 */
	private void open() {
		ActivityController<RemoteDiagnosisActivity> controller = Robolectric.buildActivity(RemoteDiagnosisActivity.class);
		controller.create();
		screen = controller.get();
		statuses.add(status());
		((TextView) screen.findViewById(R.id.agin_diagnosis)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				statuses.add(s.toString());
			}
		});
		controller.start().resume().visible();
	}

	/** Lets the server answer and the needle swing out and back (five seconds each way). */
	private void runDiagnosis() throws InterruptedException {
		settle();
		// Eleven seconds covers five seconds out plus five back, with one to spare.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
	}

	private TextView cell(int position) {
		GridView grid = (GridView) screen.findViewById(R.id.gridview);
		// The shadow has to lay out the adapter's views before getChildAt returns anything.
		shadowOf(grid).populateItems();
		return (TextView) grid.getChildAt(position);
	}

	private int icon(int position) {
		// Index 1 of the compound drawables is the top one, where the module icon sits.
		return shadowOf(cell(position).getCompoundDrawables()[1]).getCreatedFromResId();
	}

	private String status() {
		return ((TextView) screen.findViewById(R.id.agin_diagnosis)).getText().toString();
	}

	@Test
	public void diagnosisShowsEachModulesStateAfterTheNeedleSwing() throws InterruptedException {
		login();
		// A TPMS status of "2" should show that module as faulty.
		api.state().getJSONObject("diagnosis").put("tpms_status", "2");
		open();
		assertEquals(View.GONE, screen.backButton.getVisibility());
		assertEquals(View.VISIBLE, screen.updateButton.getVisibility());
		assertEquals(string(R.string.testing), statuses.get(0));
		assertEquals(11, ((GridView) screen.findViewById(R.id.gridview)).getAdapter().getCount());

		runDiagnosis();
		assertTrue(screen.subtitleTxt.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		int end = statuses.size();
		// The run must end by showing test complete and then the re-test label, in that order.
		assertEquals(List.of(string(R.string.test_complete), string(R.string.re_testing)), statuses.subList(end - 2, end));
		assertNull(screen.updateButton.getAnimation());
		assertEquals("TPMS", cell(1).getText().toString());
		assertEquals(R.drawable.tpms_e, icon(1));
		for (int i = 0; i < 11; i++) {
			if (i != 1) {
				assertEquals(NORMAL[i], icon(i));
			}
		}

		// Clicking a faulty module toasts a message naming it; clicking a healthy one toasts
		// nothing.
		cell(1).performClick();
		assertEquals(string(R.string.diagnosis_exception_msg, string(R.string.diagnosis_type_tpms)),
				ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		cell(0).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theUpdateButtonRunsItAgainAndShowsANewFault() throws InterruptedException {
		login();
		open();
		runDiagnosis();
		assertEquals(R.drawable.bcm_n, icon(10));

		// The BCM status changes only after the first run, so its icon moves from normal to fault
		// only through the update button.
		api.state().getJSONObject("diagnosis").put("bcm_light_status", "1");
		screen.updateButton.performClick();
		// Pressing update restarts the run at once, showing the testing status and animating the
		// button until the swing finishes.
		assertEquals(string(R.string.testing), status());
		assertNotNull(screen.updateButton.getAnimation());
		runDiagnosis();
		assertEquals(R.drawable.bcm_e, icon(10));
		assertEquals(string(R.string.re_testing), status());
	}

	@Test
	public void backSendsTheAppToTheHomeScreen() {
		login();
		installHomeScreen();
		screen = Robolectric.buildActivity(RemoteDiagnosisActivity.class).setup().get();
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertWentHome(screen);
	}
}
