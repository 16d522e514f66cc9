// Stand-in for the APK expansion downloader library (com.google.android.vending.expansion.downloader),
// which is not served here: starts the app's downloader service.
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class DownloaderClientMarshaller {

    public static final int LVL_CHECK_REQUIRED = 1;

    public static final String EXTRA_PENDING_INTENT = "EPI";

    /**
     * Always starts serviceClass (with notificationClient as the EXTRA_PENDING_INTENT extra), whose licence
     * check then decides; so the answer is always LVL_CHECK_REQUIRED. The throws clause is kept for callers
     * written against the library, which can fail to find the app's own package.
     */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        Intent intent = new Intent(context, serviceClass);
        intent.putExtra(EXTRA_PENDING_INTENT, notificationClient);
        context.startService(intent);
        return LVL_CHECK_REQUIRED;
    }
}
