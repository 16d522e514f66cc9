// Stand-in for the APK expansion downloader library (com.google.android.vending.expansion.downloader.impl),
// which is not served here: only the log tag callers use.
package com.google.android.vending.expansion.downloader.impl;

public class DownloadsDB {

    public static final String LOG_TAG = DownloadsDB.class.getName();
}
