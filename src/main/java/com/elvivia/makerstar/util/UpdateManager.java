/*
 * Checks a server for a newer app version, offers it in a dialog, downloads the APK on a worker
 * thread into a private directory, and starts the package installer. checkUpdate posts the request
 * through CommonHttp and compares the returned version code with the installed one. When it is
 * given a listener, it reports the result and can call doUpdate. doUpdate and the download thread
 * reach the UI only through messages to updateHandler, which hands each status to
 * appUpdateCallback; that callback builds UpdateConfirmDialog, whose confirm button starts
 * downloadPackage. The worker and the UI share the volatile canceled and downloadComplete flags,
 * and the dialog is shown only while the global App.IS_UPDATE flag is set.
 */
package com.elvivia.makerstar.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ClipDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.App;
import com.elvivia.makerstar.data.Config;
import com.elvivia.makerstar.entity.UpdateMsgInfo;
import com.elvivia.makerstar.ui.app.SettingAct;
import com.elvivia.makerstar.ui.app.WebViewAct;
import com.elvivia.makerstar.widget.CommonProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 更新升级工具类
 */
public class UpdateManager {
    private static final String TAG = "UpdateManager";

    // 检查更新的URL
    public static final String UPDATE_CHECKURL = Config.FANJIAN_HOME_PRE + "app/appManager/getDownLoadInfo_V101";

    // 更新状态码
    // 1:检查完成 2:正在下载 3:下载错误 4:下载完成 5:中途取消
    private static final int UPDATE_CHECKCOMPLETED = 1;
    private static final int UPDATE_DOWNLOADING = 2;
    private static final int UPDATE_DOWNLOAD_ERROR = 3;
    private static final int UPDATE_DOWNLOAD_COMPLETED = 4;
    private static final int UPDATE_DOWNLOAD_CANCELED = 5;

    // APK下载后存放路径
    private static final String FILE_PATH = "apk";
    /**
     * Final name of a finished download; it is written only by renaming TEMP_FILE_NAME, so its
     * presence means a download already completed.
     */
    private static final String FILE_NAME = "fanjhome.apk";
    /**
     * Receives bytes while downloading; a failed or canceled download leaves it behind, and the
     * next download deletes it before writing.
     */
    private static final String TEMP_FILE_NAME = "makerstar.temp";
    /**
     * Paired with the package file URI in getInstallIntent so that ACTION_VIEW is resolved by the
     * package installer.
     */
    private static final String MIME_TYPE = "application/vnd.android.package-archive";

    private String mDownloadUrl;
    private String savefolder = null;

    private Context mContext;
    // 是否取消更新
    private volatile boolean canceled;
    private CommonProgressDialog progressDialog;
    private UpdateConfirmDialog updateConfirmDialog;

    private boolean hasNewVersion;

    /**
     * Set true only when the first UPDATE_DOWNLOADING message is handled, which comes after 512
     * reads or at 100%, not when the thread starts; the confirm handler uses it to avoid starting
     * a second download.
     */
    public boolean downloading;
    // 是否已经完成下载
    private volatile boolean downloadComplete;
    private NotificationManager mNfManager;
    private Notification mNotification;
    private RemoteViews mRemoteViews;

    // 检查更新后需要显示的信息
    private boolean mShowToast = true;
    private String newVersionName;
    private String appName;
    private String dialogTitle;
    private String dialogContent;

    // 是否强制更新
    private boolean force_update;

    private static boolean is_update;
    /**
     * Builds the manager on the current thread; updateHandler is created here too and binds to
     * this thread's Looper, so this thread must have one (normally the UI thread).
     */
    public UpdateManager(Context context) {
        this.mContext = context;
        this.canceled = false;
        this.mNfManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // getDir creates the private directory if needed; the check, download and install steps
        // all use this same folder.
        this.savefolder = context.getDir(FILE_PATH, Context.MODE_PRIVATE).getPath();
        // Created once and reused; the confirm handler shows it and the first progress message
        // dismisses it.
        this.progressDialog = new CommonProgressDialog(mContext);
    }

    public String getNewVersionName() {
        return newVersionName;
    }

    public boolean hasNewVersion() {
        return hasNewVersion;
    }

    /**
     * 监听重新检查版本
     */
    public interface CheckVersionListener {
        void hasNewVersion();

        void noNewVersion();
    }

    /**
     * Resets hasNewVersion first, so hasNewVersion() reports false until the server reply arrives.
     * The result comes back asynchronously through the listener. With a null listener, neither
     * callback runs, the dialog strings are not set and doUpdate is not called, even when download
     * is true.
     */
    public void checkUpdate(final CheckVersionListener listener, final boolean download) {
        hasNewVersion = false;
        Map<String, String> paramMap = new HashMap<String, String>();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("params", RequestParamsUtil.getHttpParams(paramMap));
        // Sent as a POST with no CommonHttp loading dialog or toast; only the business-success
        // path is handled here.
        new CommonHttp(mContext, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                //先解析服务器的返回值，然后获取到我们需要的信息
                Gson gson = new Gson();
                UpdateMsgInfo updateMsgInfo = gson.fromJson(resp.toString(), UpdateMsgInfo.class);
                UpdateMsgInfo.DataBean data = updateMsgInfo.getData();


                newVersionName = data.getVersionName();
                mDownloadUrl = data.getDownLoadUrl();
                //升级的版本号
                String versionCode = data.getVersionCode();
                //升级提示内容
                String updateRmarks = data.getUpdateRmarks();
                //是否强制更新“0-不是；1-是”
                int forceUpdate = data.getForceUpdate();
                String impVersion = data.getImpVersion();

                // 版本号
                int versionCodeOld = AppUtil.getVersionCode(mContext);
                // 服务器
                int newVersionCode = Integer.parseInt(versionCode);
                // Strict comparison: for example, server code 105 against installed 104 gives
                // true, while equal codes give false.
                hasNewVersion = newVersionCode > versionCodeOld;
                Log.i(TAG, "hasNewVersion: " + hasNewVersion);

                // 把之前下载过的更新包删除
                File packageFile = new File(savefolder, FILE_NAME);
                if (packageFile.exists()) {
                    packageFile.delete();
                }
                // 通知监听者检查结果，并按需弹出更新对话框
                if (listener != null) {
                    if (hasNewVersion) {
                        LogUtil.i(TAG, "有新版本");
                        // The app name is joined directly with the version name and used in both
                        // title formats below.
                        appName = mContext.getString(R.string.app_name) + newVersionName;
                        dialogContent = updateRmarks;
                        Integer.parseInt(impVersion);
                        // Only the value 1 means forced; any other number gives a normal update.
                        force_update = forceUpdate == 1;
                        if (force_update) {
                            //强制更新的title，不需要取消键
                            dialogTitle = String.format(mContext.getResources().getString(R.string.makerstar_update_title), appName);
                        } else {//普通更新有取消键
                            dialogTitle = appName + mContext.getResources().getString(R.string.makerstar_update);

                        }
                        listener.hasNewVersion();
                        if (download) {
                            doUpdate();
                        }
                    } else {
                        listener.noNewVersion();
                    }
                }
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(false).showToast(false).sendRequest(UPDATE_CHECKURL, ajaxParams);
    }

    /**
     * Does nothing unless the last check found a newer version. Otherwise it posts
     * UPDATE_CHECKCOMPLETED so that the dialog is built on updateHandler's thread.
     */
    public void doUpdate() {

        if (!hasNewVersion) {
            return;
        }
        // 检查完成，在Dialog中，显示历史版本更新记录。同时提示用户是否更新版本
        Message msg = updateHandler.obtainMessage(UPDATE_CHECKCOMPLETED);
        msg.sendToTarget();

    }

    /**
     * 下载apk包,下载过程中发送消息给更新提示对话框.
     */
    private void downloadPackage() {
        // Runs the blocking HTTP read off the UI thread; every status change goes back through
        // updateHandler messages.
        Thread downloadThread = new Thread() {
            public void run() {
                InputStream is = null;
                FileOutputStream fos = null;
                LogUtil.e(TAG, "1111======");
                try {
                    URL url = new URL(mDownloadUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Read timeout of 1 × 60 × 1000 = 60000 ms; no connect timeout is set.
                    conn.setReadTimeout(1 * 60 * 1000);
                    conn.setDoInput(true);
                    conn.connect();
                    // getContentLength returns -1 when the server sends no length; the loop below
                    // then treats end of stream as success.
                    int length = conn.getContentLength();
                    LogUtil.i(TAG, "file size is " + length);
                    is = conn.getInputStream();
                    File packageFile = new File(savefolder, FILE_NAME);
                    File tempFile = new File(savefolder, TEMP_FILE_NAME);
                    if (packageFile.exists()) {
                        LogUtil.e(TAG, "1111=========");
                        // A package already present counts as downloaded: completion is reported
                        // after 1000 ms and nothing is read.
                        updateHandler.sendEmptyMessageDelayed(UPDATE_DOWNLOAD_COMPLETED, 1000);
                        return;
                    }
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    tempFile.createNewFile();
                    ViewHelper.chmodPermission(tempFile.getAbsolutePath());
                    fos = new FileOutputStream(tempFile);

                    int count = 0;
                    byte[] buffer = new byte[512];
                    int readsSinceProgress = 0;
                    int numread;
                    do {
                        numread = is.read(buffer);
                        // read returns -1 at end of stream. For example, with length 1000, ending
                        // at count 1000 succeeds, but ending at count 800 throws an IOException
                        // that is reported as UPDATE_DOWNLOAD_ERROR.
                        if (numread <= 0) {
                            // 长度未知（-1）时读完即下载完成
                            if (count == length || length < 0) {
                                Message msg = updateHandler.obtainMessage(UPDATE_DOWNLOADING);
                                msg.arg1 = 100;
                                msg.sendToTarget();
                                // Completion is posted with a 1000 ms delay, while the rename and
                                // downloadComplete happen right after on this thread. The install
                                // intent built on completion points at packageFile, so the rename
                                // has to be done by then.
                                updateHandler.sendEmptyMessageDelayed(UPDATE_DOWNLOAD_COMPLETED, 1000);
                                // 下载成功,重命名
                                LogUtil.i(TAG, "numread " + numread + " success");
                                tempFile.renameTo(packageFile);
                                downloadComplete = true;
                                LogUtil.i(TAG, "download complete");
                            } else {
                                // 下载失败，不删除tempFile
                                LogUtil.i(TAG, "download error, downloaded size is " + count);
                                throw new IOException("download ended early");
                            }
                            break;
                        } else {
                            count += numread;
                            fos.write(buffer, 0, numread);
                            // Integer percentage from bytes read; for example, 5000 of 20000 bytes
                            // gives 25. It stays 0 when the length is unknown.
                            int progress = length > 0 ? (int) ((float) count / length * 100) : 0;
                            // 每读取512次告知一下进度
                            if (readsSinceProgress >= 512) {
                                Message msg = updateHandler.obtainMessage(UPDATE_DOWNLOADING);
                                msg.arg1 = progress;
                                msg.sendToTarget();
                                readsSinceProgress = 0;
                            }
                            readsSinceProgress++;
                        }
                    } while (!canceled && !downloadComplete);
                    // 被中途取消
                    if (canceled) {
                        // Only a canceled loop reaches this; the partial temp file stays on disk.
                        updateHandler.sendEmptyMessage(UPDATE_DOWNLOAD_CANCELED);
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    // The failure text travels in msg.obj and is read by the UPDATE_DOWNLOAD_ERROR
                    // case via toString.
                    updateHandler.sendMessage(updateHandler.obtainMessage(UPDATE_DOWNLOAD_ERROR, mContext.getResources().getString(R.string.makerstar_update_download_fail)));
                } catch (IOException e) {
                    e.printStackTrace();
                    updateHandler.sendMessage(updateHandler.obtainMessage(UPDATE_DOWNLOAD_ERROR, mContext.getResources().getString(R.string.makerstar_update_download_fail)));
                } finally {
                    // Streams are closed on every exit path, including the early return when the
                    // package already exists.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            LogUtil.w(TAG, e.getMessage(), e);
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            LogUtil.w(TAG, e.getMessage(), e);
                        }
                    }
                }
            }
        };
        downloadThread.start();
    }

    /**
     * 停止下载apk包.
     */
    public void cancelDownload() {
        // Only sets the flag; the worker stops at its next loop check and then posts
        // UPDATE_DOWNLOAD_CANCELED.
        canceled = true;
    }

    // 更新UI界面的handler
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_CHECKCOMPLETED:
                    // 检查更新完成，跳转到更新界面
                    appUpdateCallback.checkUpdateCompleted(hasNewVersion);
                    break;
                case UPDATE_DOWNLOADING:
                    // 刷新下载块
                    downloading = true;
                    // The dismiss listener is removed first because it would call cancelDownload;
                    // without this, hiding the progress dialog on the first progress report would
                    // stop the download.
                    progressDialog.setOnDismissListener(null);
                    progressDialog.dismiss();
                    appUpdateCallback.downloadProgressChanged(msg.arg1);
                    break;
                case UPDATE_DOWNLOAD_ERROR:
                    downloading = false;
                    appUpdateCallback.downloadCompleted(false,
                            msg.obj.toString());
                    break;
                case UPDATE_DOWNLOAD_COMPLETED:
                    // 下载完成，安装程序
                    downloading = false;
                    appUpdateCallback.downloadCompleted(true, "");
                    break;
                case UPDATE_DOWNLOAD_CANCELED:
                    // 用户取消下载
                    downloading = false;
                    appUpdateCallback.downloadCanceled();
                    break;
            }
        }
    };

    /**
     * Holds the UI reactions to each status; every method is called from updateHandler.
     */
    private UpdateCallback appUpdateCallback = new UpdateCallback() {
        @Override
        public void downloadProgressChanged(int progress) {
            // 更新进度
            if (updateConfirmDialog != null) {
                updateConfirmDialog.refreshProgress(progress);
            }
        }

        @Override
        public void downloadCompleted(Boolean sucess, CharSequence errorMsg) {
            if (sucess) {
                LogUtil.i(TAG, "download complete and set pending intent.");
                // 下载完成后，直接安装
                	mNfManager.cancel(0);
				// getInstallIntent adds FLAG_ACTIVITY_NEW_TASK, which allows this start from a
				// context that is not an Activity.
				mContext.startActivity(getInstallIntent());

            } else {
                // 下载失败
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
                ToastUtil.show(mContext, R.string.makerstar_update_download_fail);
                // 清除notification
                	mNfManager.cancel(0);
            }

        }

        @Override
        public void downloadCanceled() {
            // 取消下载
            LogUtil.i(TAG, "用户取消下载");
        }

        @Override
        public void checkUpdateCompleted(Boolean hasUpdate) {
            // 检查完成
            if (hasUpdate) {
				// A new dialog is built on each completed check; its confirm and cancel handlers
				// read force_update and the download flags when clicked, not when the dialog is
				// built.
				updateConfirmDialog = new UpdateConfirmDialog(mContext,
						new UpdateConfirmDialog.OnConfirmListener() {
							@Override
							public void onConfirm() {
								if (force_update) {
									LogUtil.i(TAG, "强制更新APP");
								}
								// A finished download is installed directly; a running one is left
								// alone; otherwise a fresh download starts.
								if (downloadComplete) {
									// 直接安装
									mContext.startActivity(getInstallIntent());
								} else if (downloading) {
									LogUtil.i(TAG, "正在下载");
								} else {
									// Clears any earlier cancel so the new worker does not stop at
									// its first loop check.
									canceled = false;
									progressDialog.show();
									// Only touch-outside is disabled, so the back key can still
									// dismiss this dialog and trigger the cancel below.
									progressDialog.setCanceledOnTouchOutside(false);
									progressDialog
											.setOnDismissListener(new DialogInterface.OnDismissListener() {

												@Override
												public void onDismiss(
														DialogInterface dialog) {
													// Dismissing the progress dialog while it has this
													// listener cancels the download; in a forced update
													// opened from WebViewAct it also closes that screen.
													cancelDownload();
													if (force_update
															&& (mContext instanceof WebViewAct)) {
														((WebViewAct) mContext)
																.finish();
													}
												}
											});
									downloadPackage();
								}
							}

							@Override
							public void onCancel() {
								// 取消下载
								LogUtil.i(TAG, "user cancel update");
								// For a forced update, closing the dialog finishes WebViewAct, so
								// the user cannot keep using that screen without updating.
								cancelDownload();
								if (force_update
										&& (mContext instanceof WebViewAct)) {
									((WebViewAct) mContext).finish();
								}
							}
						}, force_update);

					// show() comes first because the dialog's onCreate, which finds
					// dialog_confirm_text, runs during the first show. Calling setContentText
					// earlier would use an unset view. Clearing App.IS_UPDATE means later checks
					// build the dialog but do not show it.
					if ((mContext instanceof WebViewAct) && mContext instanceof Activity && !((WebViewAct)mContext).isFinishing()&&App.IS_UPDATE) {
						updateConfirmDialog.show();
						updateConfirmDialog.setTitle(dialogTitle);
						updateConfirmDialog.setContentText(dialogContent);
						App.IS_UPDATE=false;
					}
					// Same display rule for SettingAct, but without the isFinishing check.
					if((mContext instanceof SettingAct)&&App.IS_UPDATE){
						updateConfirmDialog.show();
						updateConfirmDialog.setTitle(dialogTitle);
						updateConfirmDialog.setContentText(dialogContent);
						App.IS_UPDATE=false;
					}
            } else if (mShowToast) {
                // 当前已是最新版本
                ToastUtil.show(mContext, R.string.makerstar_update_new_version);
            }
        }

    };

    /**
     * 初始化通知栏.
     */
    private void showDownloadNotification() {
        // 新建一个Notification
        mNotification = new Notification();
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotification.icon = R.drawable.ic_launcher2;
        mNotification.when = System.currentTimeMillis();
        // 非活动跳转Activity
        Intent tempIntent = new Intent();
        // Wraps an empty Intent, so tapping the notification names no target activity.
        PendingIntent tempPendingIntent = PendingIntent.getActivity(mContext, 0,
                tempIntent, 0);
        mNotification.contentIntent = tempPendingIntent;
        mRemoteViews = new RemoteViews(mContext.getPackageName(),
                R.layout.notification_update);
        mRemoteViews.setTextViewText(R.id.notification_title, appName);
    }

    /**
     * 获得安装APP的Intent.
     *
     * @return Intent
     */
    private Intent getInstallIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because mContext may not be an Activity; the data is a file URI to the saved
        // package.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File packageFile = new File(savefolder, FILE_NAME);
        intent.setDataAndType(Uri.fromFile(packageFile), MIME_TYPE);
        LogUtil.i(TAG, "安装apk:" + packageFile.getAbsolutePath());
        return intent;
    }

    /**
     * 更新通知栏的下载进度.
     *
     * @param progress
     */
    private void refreshNotification(int progress) {
        // Progress uses a maximum of 100, matching the 0–100 values sent in UPDATE_DOWNLOADING
        // messages.
        mRemoteViews.setProgressBar(R.id.notification_progress, 100, progress,
                false);
        // 更新进度条
        mNotification.contentView = mRemoteViews;
        // Below 100 the percentage is shown; at 100 the text switches to the install string.
        if (progress < 100) {
            mRemoteViews.setTextViewText(R.id.notification_percent, progress
                    + "%");
        } else {
            // 点击安装
            mRemoteViews.setTextViewText(R.id.notification_percent,
                    mContext.getResources().getString(R.string.makerstar_update_install));
        }
        // 给通知发送同样标识的id来实现对特定通知的更新
        mNfManager.notify(0, mNotification);
    }

    /**
     * App更新回调.
     */
    private interface UpdateCallback {

        /**
         * 下载进度改变
         *
         * @param progress
         */
        void downloadProgressChanged(final int progress);

        /**
         * 下载完成.
         *
         * @param sucess   下载是否成功
         * @param errorMsg 下载失败的错误信息
         */
        void downloadCompleted(final Boolean sucess, final CharSequence errorMsg);

        /**
         * 取消下载.
         */
        void downloadCanceled();

        /**
         * 是否需要更新.
         *
         * @param updFlag
         */
        void checkUpdateCompleted(final Boolean updFlag);
    }


    /**
     * 版本更新提示对话框
     */
    static class UpdateConfirmDialog extends Dialog implements
            View.OnClickListener {
        private TextView dialog_confirm_text;
        private ImageView iv_upgrade_progress;
        private TextView tv_upgrade_ok;

        // 升级回调
        private OnConfirmListener mListener;

        // 是否强制更新
        private boolean force_update;
        private Resources res;

        /**
         * The listener gets the user's choice, and force_upgrade decides whether the back key can
         * dismiss the dialog.
         */
        public UpdateConfirmDialog(Context context,
                                   OnConfirmListener listener, boolean force_upgrade) {
            super(context);
            this.mListener = listener;
            this.force_update = force_upgrade;
            res = context.getResources();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_update_confirm);

            Window window = getWindow();
            window.setBackgroundDrawableResource(R.color.transparent);
            // Size is a fraction of the screen size stored in app data: for example, 1080 × 0.8 =
            // 864 px wide and 2000 × 0.65 = 1300 px high.
            int w = (int) (App.getInstance().appData.getWidth() * 0.8);
            int h = (int) (App.getInstance().appData.getHeight() * 0.65);
            window.setLayout(w, h);
            window.getAttributes().gravity = Gravity.CENTER_VERTICAL;
            setCanceledOnTouchOutside(false);

            dialog_confirm_text = findViewById(R.id.dialog_confirm_text);

            findViewById(R.id.iv_upgrade_close).setOnClickListener(this);
            findViewById(R.id.fr_upgrade_ok).setOnClickListener(this);
            // Together with the touch-outside setting above, this leaves the close button as the
            // only way out for a forced update.
            if (force_update) {
                // 强制更新时屏蔽back取消
                this.setCancelable(false);
            }

            iv_upgrade_progress = findViewById(R.id.iv_upgrade_progress);
            tv_upgrade_ok = findViewById(R.id.tv_upgrade_ok);
            ClipDrawable d = (ClipDrawable) iv_upgrade_progress
                    .getBackground();
            // ClipDrawable levels run from 0 to 10000, so 10000 shows the whole background before
            // any progress arrives.
            d.setLevel(10000);


        }

        public void refreshProgress(int progress) {
            ClipDrawable d = (ClipDrawable) iv_upgrade_progress
                    .getBackground();
            // Maps 0–100 onto 0–10000; for example, 37 gives level 3700, showing 37% of the
            // drawable.
            d.setLevel(progress * 100);
            tv_upgrade_ok.setText(progress + "%");
            // The label turns white only when the download reaches 100.
            if (progress < 100) {
                tv_upgrade_ok.setTextColor(res.getColor(R.color.text_666));
            } else {
                tv_upgrade_ok.setTextColor(res.getColor(R.color.white));
            }
        }

        /**
         * Left empty, so the titles built in checkUpdate do not appear; the window also has no
         * title bar because of FEATURE_NO_TITLE.
         */
        @Override
        public void setTitle(CharSequence title) {
        }

        public void setContentText(CharSequence title) {
            //升级提示内容
            dialog_confirm_text.setText(title);
        }

        @Override
        public void onClick(View v) {
            // Close dismisses the dialog before calling onCancel. Confirm leaves the dialog open
            // so that refreshProgress can show the download in it.
            switch (v.getId()) {
                case R.id.iv_upgrade_close:
                    // The close action runs only when AppUtil.isFastClick returns false.
                    if (!AppUtil.isFastClick()) {
                        dismiss();
                        // 取消更新
                        if (mListener != null) {
                            mListener.onCancel();
                        }
                    }
                    break;
                case R.id.fr_upgrade_ok:
                    // The confirm action runs only when AppUtil.isLongClick returns false.
                    if (!AppUtil.isLongClick()) {
                        LogUtil.e(TAG, "checkUpdate=================");
                        if (mListener != null) {
                            // 立即更新
                            mListener.onConfirm();
                        }
                        if (force_update) {
                        }
                    }
                    break;

            }

        }

        /**
         * 用户确认更新的回调接口.
         */
        public interface OnConfirmListener {
            void onConfirm();

            void onCancel();
        }
    }
}
