/*
 * Callback that receives the permissions a request granted and, separately, those it denied.
 */
package com.zalmeto.zfxp.util;

import android.support.annotation.NonNull;

public interface PermissionListener {
    /**
     * 同意了权限
     * @param permission
     */
    void permissionGranted(@NonNull String[] permission);

    /**
     * 拒绝权限
     * @param permission
     */
    void permissionDenied(@NonNull String[] permission);
}
