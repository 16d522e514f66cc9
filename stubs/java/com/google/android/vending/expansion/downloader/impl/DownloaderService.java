// Stand-in for the APK expansion downloader library (com.google.android.vending.expansion.downloader.impl):
// the library and the licensing server it asks are not served here. The licence check always refuses,
// so nothing is ever downloaded.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.android.vending.expansion.downloader.IDownloaderClient;

public abstract class DownloaderService extends Service {

    private int m_download_state;

    /**
     * The last state reported: 0 before a start, IDownloaderClient.STATE_FAILED_UNLICENSED after one.
     */
    public int getDownloadState() {
        return m_download_state;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        m_download_state = IDownloaderClient.STATE_FAILED_UNLICENSED;
        Log.w(DownloadsDB.LOG_TAG, "Licence check refused: state " + m_download_state + ", nothing downloaded");
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
