// Stand-in for the APK expansion downloader library (com.google.android.vending.expansion.downloader),
// which is not served here: the callbacks a download client implements.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient {

    /** The licence check refused the download. */
    int STATE_FAILED_UNLICENSED = 15;

    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
