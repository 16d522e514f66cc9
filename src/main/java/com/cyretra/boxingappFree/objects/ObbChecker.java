package com.cyretra.boxingappFree.objects;

import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;

//This is boilerplate code to support APK expansion files that can be filed out by the Vending library.
public class ObbChecker {
	
	private static class XAPKFile {
        public final boolean mIsMain;
        public final int mFileVersion;
        public final long mFileSize;
        
        XAPKFile(boolean isMain, int fileVersion, long fileSize) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }
    }
	
	private static final XAPKFile[] xAPKS_SUPREME = {
		new XAPKFile(
				true, // true signifies a main file
				60, // the version of the APK that the file was uploaded against
				105868535L // the length of the file in bytes
			)
	};
	
	private static final XAPKFile[] xAPKS_FREE = {
		new XAPKFile(
				true, // true signifies a main file
				60, // the version of the APK that the file was uploaded against
				105868535L // the length of the file in bytes
			)
	};
	
	/**
	 * Returns true only if every listed file exists with exactly the listed size. An empty list
	 * also yields true.
	 */
	public static boolean isExpansionFilesDelivered(Context context) {
		
		XAPKFile[] xAPKS = xAPKS_SUPREME;
		
		// Picks the list by this class's package name. Both lists currently hold the same single
		// main file.
		if (ObbChecker.class.getPackage().getName().contains("boxingappFree")) {
			xAPKS = xAPKS_FREE;
		}
		
		for (XAPKFile xf : xAPKS) {
            String fileName = Helpers.getExpansionAPKFileName(context, xf.mIsMain, xf.mFileVersion);
            
            // The final false keeps a file of the wrong size on disk instead of deleting it.
            if (!Helpers.doesFileExist(context, fileName, xf.mFileSize, false)) {
                return false;
            }
        }
        return true;
	}

}
