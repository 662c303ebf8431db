/* Stand-in for Nuance Vocalizer (on-device TTS engine, not served by any registry here). */
package com.nuance.android.vocalizer.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {
    /** The main expansion file main.<version>.<package>.obb in the package's OBB folder, or null. */
    public static ZipResourceFile getAPKExpansionZipFile(String packageName, int mainVersion, int patchVersion) throws IOException {
        File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
        File main = new File(obbDir, "main." + mainVersion + "." + packageName + ".obb");
        return main.isFile() ? new ZipResourceFile(main) : null;
    }
}
