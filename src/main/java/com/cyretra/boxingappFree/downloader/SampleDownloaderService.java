package com.cyretra.boxingappFree.downloader;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The service MainActivity names when it requests the expansion file download. The base does the
 * licence check and the download.
 */
public class SampleDownloaderService extends DownloaderService {
}
