/*
 * Runs a single APK download on a worker thread and reports it through a notification and, when
 * asked, a progress dialog. onStartCommand keeps the first version bean it receives, and later
 * start intents while the download runs only show the dialog again. The worker writes the file,
 * posts throttled progress straight to the notification and as messages to updateHandler, and ends
 * by sending a complete or fail message. updateHandler runs on the main thread: it updates the
 * dialog's views and, on completion, swaps the progress notification for an install notification
 * and opens the installer. The volatile isRun flag is the only stop signal; the cancel button and
 * onDestroy clear it, and the read loop checks it after every chunk.
 */
package com.zalvodex.update.service;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvodex.gnetlink.R;
import com.zalvodex.update.ShowUpdateDownloadActivity;
import com.zalvodex.update.entity.LatestVersionBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressLint("HandlerLeak")
public class UpdateDownloadService extends Service {

    /**
     * Set by the first start intent and kept for the service's lifetime; together with isRun, a
     * non-null value tells onStartCommand that a download is already underway.
     */
    private LatestVersionBean newVersionBean;
    /**
     * Both stay null when external storage isn't mounted at start; the worker then throws at its
     * first check and reports DOWNLOAD_FAIL.
     */
    private File updateDir = null;
    private File updateFile = null;

    private NotificationManager updateNotificationManager = null;
    private Notification updateNotification = null;
    private Intent updateIntent = null;
    /**
     * Tapping the progress notification opens ShowUpdateDownloadActivity, which leads to a new
     * start intent and so re-shows the dialog.
     */
    private PendingIntent updatePendingIntent = null;

    /**
     * Values for Message.what, sent from the worker to updateHandler.
     */
    private static final int DOWNLOAD_COMPLETE = 0;
    private static final int DOWNLOAD_FAIL = 1;
    private static final int DOWNLOAD_LOAD = 3;
    /**
     * Created once by showDownloadDialog and reused; the handler dismisses it on completion.
     */
    Dialog dialog = null;
    /**
     * These stay null until the dialog is first built, so progress before that only reaches the
     * notification.
     */
    private ProgressBar progressBar_content = null;
    private TextView text_loading = null;

    /**
     * Written on the main thread by cancel and onDestroy and read by the worker, hence volatile;
     * true while the download may go on.
     */
    private volatile boolean isRun = true;

    @Override
    public void onCreate() {
        super.onCreate();
        isRun = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeat start while a download runs only brings the dialog back, and the intent's
        // extras are ignored.
        if (newVersionBean != null && isRun) {
            showDownloadDialog();
        } else {
            // An intent without the extra leaves the bean null, and the service stops below.
            newVersionBean = intent.getParcelableExtra("newVersionBean");
            if (newVersionBean != null && !TextUtils.isEmpty(newVersionBean.getUrl())) {
                try {
                    // Only the URL syntax is checked; a malformed URL stops the service before any
                    // notification appears.
                    new URL(newVersionBean.getUrl());// 验证url正确性
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    stopSelf();
                    return START_NOT_STICKY;
                }

                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // The app's own folder, which other apps can't write to before the install.
                    updateDir = getFilesDir();
                    // The name is the app name, then V, the version name and .apk; for example,
                    // version 2.1 gives "<app_name>V2.1.apk".
                    StringBuilder newFileName = new StringBuilder(getString(R.string.app_name));
                    newFileName.append("V");
                    newFileName.append(newVersionBean.getVersionname());
                    newFileName.append(".apk");
                    updateFile = new File(updateDir.getPath(), newFileName.toString());
                }

                updateNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                updateNotification = new Notification();
                updateIntent = new Intent(this, ShowUpdateDownloadActivity.class);
                updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);

                updateNotification.icon = R.drawable.ic_launcher;
                updateNotification.tickerText = getString(R.string.download_start);
                setLatestEventInfo(updateNotification, getResources().getString(R.string.app_name), "0%", updatePendingIntent);
                // Id 0 is shared by the progress, failure and install notifications, so each one
                // replaces the last.
                updateNotificationManager.notify(0, updateNotification);

                isRun = true;
                new Thread(new updateRunnable()).start();// 这个是下载的重点，是下载的过程
                // Only a forced update opens the dialog right away; for an optional one it appears
                // when the notification is tapped.
                if ("M".equalsIgnoreCase(newVersionBean.getUpgrade())) {
                    showDownloadDialog();
                }
            } else {
                stopSelf();
            }
        }
        // Not sticky, so if the process is killed the system doesn't restart the service and the
        // download is not resumed.
        return START_NOT_STICKY;
    }

    /**
     * Sets the notification's title, text and tap target, which the SDK's removed
     * Notification.setLatestEventInfo did.
     */
    private static void setLatestEventInfo(Notification notification, CharSequence title, CharSequence text, PendingIntent intent) {
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
        notification.contentIntent = intent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Clearing the flag makes the worker leave its read loop after the current chunk and
        // return -1, after which it deletes the partial file.
        if (isRun) {
            isRun = false;
        }
        super.onDestroy();
    }

    /**
     * 主界面UI控件更新Handler
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Built with the no-argument Handler constructor on the thread that creates the
            // service, so these cases run on the main thread, where views and dialogs may be
            // touched.
            switch (msg.what) {
                case DOWNLOAD_COMPLETE:
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    installIntent.setDataAndType(Uri.fromFile(updateFile), "application/vnd.android.package-archive");
                    // The package installer reads the file; only this app can write it.
                    updateFile.setReadable(true, false);
                    PendingIntent pendingIntent = PendingIntent.getActivity(UpdateDownloadService.this, 0, installIntent, 0);
                    Notification installNotification = new Notification();
                    installNotification.icon = R.drawable.ic_launcher;
                    // The install notification goes away once tapped, and it offers a second way
                    // into the same install.
                    installNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                    installNotification.defaults = Notification.DEFAULT_SOUND;// 铃声提醒
                    setLatestEventInfo(installNotification, getString(R.string.app_name), getString(R.string.click_install), pendingIntent);
                    // The progress notification is cancelled before the install one takes id 0.
                    updateNotificationManager.cancel(0);
                    updateNotificationManager.notify(0, installNotification);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    startActivity(installIntent);
                    // The service ends after handing off to the installer; the worker has already
                    // cleared isRun.
                    stopSelf();
                    break;
                case DOWNLOAD_FAIL:
                    // The progress notification stays but shows the failure text, and tapping it
                    // still opens ShowUpdateDownloadActivity.
                    setLatestEventInfo(updateNotification, getString(R.string.app_name), getString(R.string.download_failed), updatePendingIntent);
                    updateNotificationManager.notify(0, updateNotification);
                    if (updateFile != null && updateFile.isFile()) {
                        updateFile.delete();// 删除掉
                    }
                    stopSelf();
                    break;
                case DOWNLOAD_LOAD:
                    // arg1 carries the percentage computed in downloadUpdateFile.
                    int progress = msg.arg1;
                    if (progressBar_content != null) {
                        progressBar_content.setProgress(progress);
                    }
                    if (text_loading != null) {
                        text_loading.setText(progress + "%");
                    }
                    break;
                default:
                    stopSelf();
                    break;
            }
        }
    };

    /**
     * Returns the number of bytes written, or -1 when isRun was cleared during the download; it
     * throws on a 404 or an I/O error, which the worker reports as DOWNLOAD_FAIL.
     */
    private long downloadUpdateFile(String downloadUrl, File saveFile) throws Exception {
        int downloadCount = 0;
        int currentSize = 0;
        long totalSize = 0;
        int updateTotalSize = 0;
        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            URL url = new URL(downloadUrl);
            httpConnection = (HttpURLConnection) url.openConnection();
            // Identity encoding keeps the content length equal to the bytes read, and the
            // percentage depends on that.
            httpConnection.setRequestProperty("Accept-Encoding", "identity");
            if (currentSize > 0) {
                httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
            }
            // The connect timeout is 10 s and the read timeout 20 s; a stalled read throws and
            // ends as DOWNLOAD_FAIL.
            httpConnection.setConnectTimeout(10000);
            httpConnection.setReadTimeout(20000);
            updateTotalSize = httpConnection.getContentLength();
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new Exception("fail!");
            }
            is = httpConnection.getInputStream();
            // With append false, an earlier file of the same name is truncated.
            fos = new FileOutputStream(saveFile, false);
            byte buffer[] = new byte[4096];
            int readsize = 0;
            // The loop stops at end of stream or after the chunk during which isRun was cleared.
            while ((readsize = is.read(buffer)) > 0 && isRun) {
                fos.write(buffer, 0, readsize);
                totalSize += readsize;
                // Throttles updates: downloadCount rises by one per update, and the next update
                // comes only once the percentage exceeds it by two. For example, the first chunk
                // sets the count to 1, the next update waits for 3%, then 4%, 5% and so on.
                if (downloadCount == 0 || (int) (totalSize * 100 / updateTotalSize) - 1 > downloadCount) {
                    downloadCount += 1;
                    int progress = (int) (totalSize * 100 / updateTotalSize);
                    setLatestEventInfo(updateNotification, getString(R.string.downloading), progress + "%",
                            updatePendingIntent);
                    updateNotificationManager.notify(0, updateNotification);

                    // The dialog is updated only through this message, because the worker may not
                    // touch views.
                    Message message = updateHandler.obtainMessage();
                    message.what = DOWNLOAD_LOAD;
                    message.arg1 = progress;
                    updateHandler.sendMessage(message);
                }
            }
        } finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
        // A cleared flag means a cancel or a destroy, so the caller must not treat the partial
        // file as complete.
        if (!isRun) {
            totalSize = -1;
        }
        return totalSize;
    }

    /**
     * Builds the dialog once and keeps it; later calls only show it again if it is hidden.
     */
    private void showDownloadDialog() {
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(UpdateDownloadService.this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // The inflated views are kept in fields so that DOWNLOAD_LOAD messages can update
            // them.
            View downlodaProgressView = inflater.inflate(R.layout.progressdialog_normal_layout, null);
            progressBar_content = (ProgressBar) downlodaProgressView.findViewById(R.id.progressBar_content);
            text_loading = (TextView) downlodaProgressView.findViewById(R.id.text_loading);
            int stringId = R.string.update_message;
            // A forced update gets a warning message and no background button; an optional one can
            // hide the dialog while the download continues.
            if ("M".equalsIgnoreCase(newVersionBean.getUpgrade())) {
                stringId = R.string.update_M;
            } else {
                builder.setPositiveButton(R.string.background_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
            }
            TextView text_message = (TextView) downlodaProgressView.findViewById(R.id.text_message);
            text_message.setText(stringId);
            builder.setView(downlodaProgressView);
            builder.setTitle(R.string.download_title);
            builder.setNegativeButton(R.string.cancel_download, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Clearing the flag first lets the worker stop at its next chunk; stopping the
                    // service also runs onDestroy.
                    isRun = false;
                    updateNotificationManager.cancelAll();
                    stopSelf();
                    stopService(new Intent(UpdateDownloadService.this, UpdateDownloadService.class));
                    if ("M".equalsIgnoreCase(newVersionBean.getUpgrade())) {
                        dialog.dismiss();
                    }
                }
            });
            dialog = builder.create();
            // A forced dialog can't be closed by touching outside it, and back and search are
            // consumed, so only the cancel button closes it.
            if ("M".equalsIgnoreCase(newVersionBean.getUpgrade())) {
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK;
                    }
                });
            } else {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // A service has no activity window, so the dialog needs the system-alert window type
            // to appear.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.show();
        }
    }

    /**
     * 下载任务
     */
    class updateRunnable implements Runnable {
        /**
         * Obtained once, when the runnable is built; run sends it at most once, with what set to
         * complete or fail.
         */
        Message message = updateHandler.obtainMessage();

        public void run() {
            message.what = DOWNLOAD_COMPLETE;
            try {
                if (!updateDir.exists()) {
                    updateDir.mkdirs();
                }
                if (!updateFile.exists()) {
                    updateFile.createNewFile();
                }
                long downloadSize = downloadUpdateFile(newVersionBean.getUrl(), updateFile);
                // Success needs a non-empty file and no cancel; clearing isRun afterwards makes a
                // later start intent read a fresh bean instead of re-showing this dialog.
                if (downloadSize > 0 && isRun) {
                    // 下载成功
                    updateHandler.sendMessage(message);
                    isRun = false;
                } else {
                    // After a cancel or an empty download, the notifications are removed and the
                    // partial file is deleted, and the handler gets no message.
                    updateNotificationManager.cancelAll();
                    if (updateFile != null && updateFile.isFile()) {
                        updateFile.delete();// 删除掉
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any exception, from a 404 to a null file path, becomes DOWNLOAD_FAIL; the
                // handler then deletes the file and stops the service.
                message.what = DOWNLOAD_FAIL;
                // 下载失败
                updateHandler.sendMessage(message);
                isRun = false;
            }
        }
    }
}
