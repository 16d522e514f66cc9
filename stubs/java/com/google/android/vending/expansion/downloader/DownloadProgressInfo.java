// Stand-in for the APK expansion downloader library (com.google.android.vending.expansion.downloader),
// which is not served here: the progress a client is told about.
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {

    public long mOverallTotal;
    public long mOverallProgress;
    public long mTimeRemaining;
}
