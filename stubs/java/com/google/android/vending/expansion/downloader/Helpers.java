// Stand-in for the APK expansion downloader library (com.google.android.vending.expansion.downloader),
// which is not served here: the expansion file name and the check that it is in the app's obb folder.
package com.google.android.vending.expansion.downloader;

import android.content.Context;

import java.io.File;

public class Helpers {

    /**
     * "main.<versionCode>.<package>.obb", or "patch..." when mainFile is false.
     */
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    /**
     * True when fileName is in context.getObbDir() with exactly fileSize bytes. A file of another size is
     * deleted only when deleteFileOnMismatch is true. No obb folder (getObbDir() is null when there is no
     * external storage, as under Robolectric until a test adds an external dir) means no file.
     */
    public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
        File obb_dir = c.getObbDir();
        if (obb_dir == null) {
            return false;
        }
        File file = new File(obb_dir, fileName);
        if (file.exists()) {
            if (file.length() == fileSize) {
                return true;
            }
            if (deleteFileOnMismatch) {
                file.delete();
            }
        }
        return false;
    }
}
