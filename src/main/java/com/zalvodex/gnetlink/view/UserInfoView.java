/*
 * Displays the signed-in user's profile and vehicle details read-only. initWidget inflates the
 * layout and finds ten text fields, and processLogic fills them from a UserBean. The bean is
 * fetched once when the instance is built. Because UIManager caches views by class name, later
 * displays keep showing that same bean until the manager's init clears the cache.
 */
package com.zalvodex.gnetlink.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvodex.gnetlink.R;
import com.zalvodex.gnetlink.entity.UserBean;

public class UserInfoView extends BaseView {

	private TextView mobilephoneText, cardText, certificateText, frameNumText, vehNumText, verhicleTypeText, colorText,
			salesNameText, salesAddressText, userNameText;

	/**
	 * Java runs this initializer after BaseView's constructor returns, so activity must already be
	 * set by then; the reference is then kept for the life of the cached view.
	 */
	private UserBean user = activity.application.getCurrentUser();

	public UserInfoView(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected void initWidget() {
		showView = (ViewGroup) View.inflate(context, R.layout.activity_user_info, null);
		activity.backButton.setVisibility(View.VISIBLE);
		activity.homeButton.setVisibility(View.VISIBLE);

		mobilephoneText = (TextView) findViewById(R.id.binding_phone);
		cardText = (TextView) findViewById(R.id.txt_communication_card);
		certificateText = (TextView) findViewById(R.id.certificate_num);

		frameNumText = (TextView) findViewById(R.id.frame_no);
		vehNumText = (TextView) findViewById(R.id.veh_no);
		verhicleTypeText = (TextView) findViewById(R.id.vehicle_type);
		colorText = (TextView) findViewById(R.id.body_color);
		salesNameText = (TextView) findViewById(R.id.sales_name);
		salesAddressText = (TextView) findViewById(R.id.sales_address);
		userNameText = (TextView) findViewById(R.id.username);

	}

	@Override
	protected void setListener() {
	}

	@Override
	public void processLogic() {
		
		// A null value shows as the text "null" instead of failing; phone and card numbers get a
		// trailing space.
		userNameText.setText(String.valueOf(user.getRealname()));
		mobilephoneText.setText(user.getMobilephone() + " ");
		cardText.setText(user.getMobilenumber() + " ");
		certificateText.setText(user.getCertificate_num());

		frameNumText.setText(user.getFrame_no());
		vehNumText.setText(user.getVeh_no());
		verhicleTypeText.setText(user.getVehicle_type());
		colorText.setText(user.getBody_color());
		salesNameText.setText(user.getSales_name());
		salesAddressText.setText(user.getSales_address());
		

	}

}
