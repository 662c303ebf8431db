package com.obvotix.ttsservicelibrary;

import android.content.Context;
import android.content.pm.PackageManager;

public class CheckStatus {
    /**
     *  Check if package exist in phone.
     * @param baseContext The application context.
     * @param PackageName The name of the package.
     * @return True If Exist False If Not.
     */
    public static boolean isPackageInstalled(Context baseContext, String PackageName) {
        PackageManager pm = baseContext.getPackageManager();
        if (pm != null) {
            try {
                pm.getPackageInfo(PackageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) { }
        }
        return false;
    }
}
