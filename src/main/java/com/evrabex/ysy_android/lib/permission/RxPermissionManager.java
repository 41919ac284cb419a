/*
 * Requests a set of Android runtime permissions through RxPermissions and reports one combined
 * outcome to an RxPermissionListener. requestPermissions clears three static fields, then each
 * emitted Permission bumps requestCount and, depending on its result, refuseCount or the
 * noAskPermission list. handlePermission acts only once requestCount reaches the number of
 * permissions asked for. It calls accept when nothing was denied, refuse when there were only
 * ordinary denials, and noAsk plus a settings dialog when any permission was denied with "don't
 * ask again". The state is static, so every call shares it and starts by resetting it.
 */
package com.evrabex.ysy_android.lib.permission;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.evrabex.ysy_android.lib.utils.DialogUtil;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

public class RxPermissionManager {

    /**
     * Number of permission results received so far for the current request; handlePermission
     * compares it with the requested count.
     */
    private static int requestCount;
    /**
     * Counts ordinary denials, where the rationale may still be shown and the user can be asked
     * again.
     */
    private static int refuseCount;
    /**
     * Permissions denied with "don't ask again"; their names feed the settings dialog text.
     */
    private static ArrayList<Permission> noAskPermission = new ArrayList<Permission>();

    public static void requestPermissions(FragmentActivity activity, RxPermissionListener rxPermissionListener, String... permissions) {
        // Clears the results of any earlier request before subscribing, since these fields are
        // shared.
        noAskPermission.clear();
        requestCount = 0;
        refuseCount = 0;
        // The total number of results expected; requesting CAMERA and RECORD_AUDIO gives 2, so the
        // decision runs on the second emission.
        final int length = permissions.length;
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.requestEach(permissions).
                subscribeOn(AndroidSchedulers.mainThread()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(permission -> { // emits one Permission object per requested permission
                    // Every branch increments requestCount before calling handlePermission, so the
                    // final emission triggers the decision.
                    if (permission.granted) {
                        // `permission.name` is granted !
                        requestCount++;
                        handlePermission(activity, length, rxPermissionListener);

                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // Denied permission without ask never again
                        requestCount++;
                        // A denial with the rationale still allowed is an ordinary refusal that
                        // can be asked again.
                        refuseCount++;
                        handlePermission(activity, length, rxPermissionListener);

                    } else {
                        // Denied permission with ask never again
                        // Need to go to the settings
                        requestCount++;
                        // Neither granted nor rationale-eligible counts as a permanent denial,
                        // which the user can only undo in system settings.
                        noAskPermission.add(permission);
                        handlePermission(activity, length, rxPermissionListener);
                    }
                });

    }

    private static void handlePermission(FragmentActivity activity, int length, RxPermissionListener rxPermissionListener) {
        // Does nothing until results for all requested permissions have arrived.
        if (length == requestCount) {
            // Two grants lead to accept, and a grant plus an ordinary denial leads to refuse. Any
            // permanent denial leads to noAsk even if other denials were ordinary, because the
            // noAsk branch is checked before refuse.
            if (refuseCount == 0 && noAskPermission.size() == 0) {
                rxPermissionListener.accept();
            } else {
                if (noAskPermission.size() == 0) {
                    rxPermissionListener.refuse();
                } else {
                    rxPermissionListener.noAsk();
                    // The message embeds getPermissionName's list of the permanently denied
                    // permissions.
                    DialogUtil.showDialogTwoBtnCallBack(activity,
                            "请前往设置->应用->可乐go运动版"+"->权限中打开" + getPermissionName() + "权限，否则功能无法正常使用哦", "确定", "取消",
                            new DialogUtil.UiUtilsTwoBtnCallback() {
                                @Override
                                public void rightClickListener() {
                                    // Opens this app's system details page, addressed by a
                                    // package: URI built from the app's own package name.
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", activity.getApplicationInfo().packageName, null);
                                    intent.setData(uri);
                                    activity.startActivity(intent);

                                }

                                // Cancel does nothing further.
                                @Override
                                public void leftClickListener() {
                                }
                            });
                }

            }


        }
    }

    private static String getPermissionName() {
        // Falls back to the generic word for "related" when no permanent denials were recorded.
        if (noAskPermission == null || noAskPermission.size() == 0) {
            return "相关";
        } else {
            StringBuilder permissionName = new StringBuilder();
            for (Permission permission : noAskPermission) {
                Log.e("lwd", permission.name);
                // Only the five listed permissions get a display name; any other permission adds
                // nothing.
                switch (permission.name) {
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        permissionName.append("存储").append("、");
                        break;
                    case Manifest.permission.RECORD_AUDIO:
                        permissionName.append("麦克风").append("、");
                        break;
                    case Manifest.permission.CAMERA:
                        permissionName.append("相机").append("、");
                        break;
                    case Manifest.permission.REQUEST_INSTALL_PACKAGES:
                        permissionName.append("应用内安装其他应用").append("、");
                        break;
                    case Manifest.permission.CALL_PHONE:
                        permissionName.append("电话").append("、");
                        break;
                }

            }
            // If none of the denied permissions matched a case, the generic word is used instead.
            if (TextUtils.isEmpty(permissionName.toString())) {
                return "相关";
            } else {
                // Drops the trailing separator appended after each name, so CAMERA then
                // RECORD_AUDIO gives "相机、麦克风、", which becomes "相机、麦克风".
                return permissionName.toString().substring(0, permissionName.toString().length() - 1);
            }

        }
    }

}
