/*
 * Checks a server for a newer Android build, then either lets the caller continue or walks the
 * user through download and install. Construction starts the asynchronous request at once, and its
 * response picks one of three outcomes: call the OnNextCallback, show an update dialog, or close
 * the activity. The dialog leads to downloadAndriodApk, whose download callbacks share the
 * progress dialog and the isForce flag set from the response. On completion they hand the file
 * path to goToInsatallApk after an install-permission check. Forced updates close the activity
 * when a download fails, while optional ones fall back to the callback.
 */
package com.evrabex.kelego_olympic.biz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.maning.updatelibrary.InstallUtils;
import com.evrabex.kelego_olympic.R;
import com.evrabex.kelego_olympic.network.API;
import com.evrabex.kelego_olympic.network.response.AppUpdateRespEntity;
import com.evrabex.ysy_android.lib.network.Protocol;
import com.evrabex.ysy_android.lib.network.retrofit.RetrfitUtil;
import com.evrabex.ysy_android.lib.utils.DialogUtil;
import com.evrabex.ysy_android.lib.utils.UiUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VersonUpdateChecker {


    /**
     * Host for every dialog, the Retrofit instance and the download and install calls, and the
     * activity that finish() closes when the flow must stop.
     */
    private final Activity activity;
    /**
     * Invoked through goNext whenever the app may proceed without updating; it must be non-null,
     * because goNext calls it directly.
     */
    private final VersonUpdateChecker.OnNextCallback callback;

    /**
     * The check starts inside the constructor, so callers get their result later through the
     * callback or a dialog, not from the constructed object.
     */
    public VersonUpdateChecker(Activity activity, VersonUpdateChecker.OnNextCallback callback) {
        this.activity = activity;
        this.callback = callback;
        checkUpdate();
    }

    public void checkUpdate() {
        Map<String, String> params = new HashMap<>();
        params.put("system", "android");//系统: IOS/Android
        // Asynchronous; each outcome below either calls goNext, opens a dialog or finishes the
        // activity, so on some paths the callback never fires.
        RetrfitUtil.getRetrfitInstance(activity).create(API.ApiAppUpdate.class).getCall(params)
                .enqueue(new Callback<AppUpdateRespEntity>() {
                    @Override
                    public void onResponse(Call<AppUpdateRespEntity> call, Response<AppUpdateRespEntity> response) {
                        // Retrofit gives a null body for a non-2xx HTTP response, so that case
                        // lands in the else branch below and closes the activity, whereas a
                        // transport failure goes to onFailure and continues.
                        final AppUpdateRespEntity entity = response.body();
                        if (entity != null) {
                            // A well-formed reply with a non-success code, or with no data, is
                            // treated as no update and the app continues.
                            if (entity.code != Protocol.REQ_SUCCESS) {
                                goNext();
                            } else {
                                if (entity.data == null) {
                                    goNext();
                                } else {
                                    //是否强制更新
                                    isForce = TextUtils.equals(entity.data.isForce, "1");
                                    // Example: isForce "1" gives a single-button dialog whose only
                                    // action downloads; "0", null or any other value gives a
                                    // two-button dialog where one choice continues without
                                    // updating.
                                    if (isForce) {
                                        DialogUtil.showDialogSingleCallBack(activity, entity.data.description, "确定", new DialogUtil.UiUtilsSingleBtnCallback() {
                                            @Override
                                            public void confirmClickListener() {
                                                //确定
                                                downloadAndriodApk(entity.data.url);
                                            }
                                        });
                                    } else {
                                        // The left callback skips the update and the right one
                                        // downloads; both use the url of the same final entity
                                        // captured above.
                                        DialogUtil.showDialogTwoBtnCallBack(activity, entity.data.description, "确认", "取消", new DialogUtil.UiUtilsTwoBtnCallback() {
                                            @Override
                                            public void leftClickListener() {
                                                goNext();
                                            }

                                            @Override
                                            public void rightClickListener() {
                                                downloadAndriodApk(entity.data.url);
                                            }
                                        });
                                    }
                                }
                            }
                        } else {
                            //网络异常
                            DialogUtil.showDialogSingleCallBack(activity, "网络异常", "确定", () -> activity.finish());
                        }
                    }

                    @Override
                    public void onFailure(Call<AppUpdateRespEntity> call, Throwable t) {
                        // Network or parsing failures do not block startup; the app continues as
                        // if no update exists.
                        goNext();
                    }
                });
    }

    /**
     * Single exit to the caller's callback, used by every path that lets the app proceed.
     */
    private void goNext() {
        callback.onNext();
    }

    /**
     * Created in onStart and then used by the later download callbacks; null until the first
     * download starts.
     */
    private ProgressDialog pdDialog;
    /**
     * Set from the server response before any dialog is shown, and read by onFail to choose
     * between closing the activity and continuing.
     */
    private boolean isForce;

    private void downloadAndriodApk(String apkUrl) {
        // Null or whitespace-only input becomes empty, e.g. "  " trims to "", and the flow then
        // continues without downloading.
        apkUrl = apkUrl == null ? "" : apkUrl.trim();
        if (TextUtils.isEmpty(apkUrl)) {
            //链接为空,直接继续
            goNext();
        } else {
            InstallUtils.with(activity)
                    //必须-下载地址
                    .setApkUrl(apkUrl)
                    .setCallBack(new InstallUtils.DownloadCallBack() {

                        @Override
                        public void onStart() {
                            // Non-cancelable and not closed by outside touches, so the user cannot
                            // leave the progress screen during the download; it is dismissed in
                            // onComplete, onFail or cancle.
                            pdDialog = new ProgressDialog(activity, R.style.Theme_Transparent);
                            pdDialog.setCanceledOnTouchOutside(false);
                            pdDialog.setCancelable(false);
                            pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            pdDialog.setMessage(activity.getString(R.string.downloading));
                            pdDialog.setProgress(0);
                            pdDialog.show();
                        }

                        // Dismisses the progress dialog, then installs only if install permission
                        // is granted; a denial opens a dialog whose cancel choice closes the
                        // activity and whose settings choice retries through the system settings
                        // screen.
                        @Override
                        public void onComplete(final String path) {
                            //下载完成,进行相关逻辑判断和跳转

                            if (pdDialog != null && pdDialog.isShowing()) {
                                pdDialog.dismiss();
                            }

                            //先进行权限判断
                            InstallUtils.checkInstallPermission(activity, new InstallUtils.InstallPermissionCallBack() {
                                @Override
                                public void onGranted() {
                                    //跳转安装界面
                                    goToInsatallApk(path);
                                }

                                @Override
                                public void onDenied() {
                                    //弹出弹框提醒用户
                                    AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.Theme_Transparent)
                                            .setTitle("温馨提示")
                                            .setMessage("必须授权才能安装APK，请设置允许安装")
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Declining the permission ends the activity,
                                                    // whether or not the update was forced.
                                                    activity.finish();
                                                }
                                            }).setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Opens the system setting; a grant there installs
                                                    // the same downloaded path, while another denial
                                                    // only shows a message and leaves the activity open.
                                                    InstallUtils.openInstallPermissionSetting(activity, new InstallUtils.InstallPermissionCallBack() {
                                                        @Override
                                                        public void onGranted() {
                                                            //跳转安装界面
                                                            goToInsatallApk(path);
                                                        }

                                                        @Override
                                                        public void onDenied() {
                                                            //还是不允许咋搞？
                                                            UiUtils.showCrouton(activity, "不允许安装授权，无法安装，扫描我们的二维码也可以安装最新版");
                                                        }
                                                    });
                                                }
                                            }).create();
                                    alertDialog.show();
                                }
                            });
                        }

                        // The percentage is computed in long arithmetic before the cast, e.g.
                        // current 512 of total 2048 gives 51200 / 2048 = 25; multiplying by 100 as
                        // a long keeps large byte counts from overflowing int.
                        @Override
                        public void onLoading(long total, long current) {
                            //下载中,更新进度条
                            pdDialog.setProgress((int) (current * 100 / total));
                        }

                        @Override
                        public void onFail(Exception ex) {
                            //下载失败
                            UiUtils.showCrouton(activity, "下载失败，请检查网络");
                            if (pdDialog != null && pdDialog.isShowing()) {
                                pdDialog.dismiss();
                            }
                            //强制更新下载失败则关闭,否则继续
                            if (isForce) {
                                activity.finish();
                            } else {
                                goNext();
                            }
                        }

                        // Only dismisses the progress dialog and shows a message; neither the
                        // callback nor finish() is called here.
                        @Override
                        public void cancle() {
                            UiUtils.showCrouton(activity, "下载已取消");
                            if (pdDialog != null && pdDialog.isShowing()) {
                                pdDialog.dismiss();
                            }
                        }
                    })
                    //开始下载
                    .startDownload();
        }
    }


    private void goToInsatallApk(String path) {
        InstallUtils.installAPK(activity, path, new InstallUtils.InstallCallBack() {
            @Override
            public void onSuccess() {
                //onSuccess：表示系统的安装界面被打开
                //防止用户取消安装，之后又重新点击安装
                activity.finish();
            }

            // Installation errors only show a message; the activity stays open and the callback is
            // not called.
            @Override
            public void onFail(Exception e) {
                UiUtils.showCrouton(activity, "安装出现异常，建议扫描二维码进行安装");
            }
        });
    }


    /**
     * Implemented by the caller to resume its normal flow when no update is needed, when the user
     * skips an optional update, or when an optional download fails.
     */
    public interface OnNextCallback {
        void onNext();
    }

}
