/*
 * Contract for a pluggable URL fetcher: callers check canDownloadUrl, then download hands the
 * stream to the callback or runs the downloadFailed runnable.
 */
package com.galtafen.imagecache;

import android.content.Context;

import java.io.InputStream;

public interface UrlDownloader {
    public boolean allowCache();
    public boolean canDownloadUrl(String url);
    public static interface UrlDownloaderCallback {
        public void onDownloadComplete(UrlDownloader downloader, InputStream in, String filename);
    }
    public void download(Context context, String url, String filename, UrlDownloaderCallback callback, Runnable downloadFailed);
}
