/*
 * Downloads one file through Android's system DownloadManager. The constructor gets the service,
 * passes the class name and URL to LogUtil.i, and builds a single Request for the URL.
 * buildRequest then names the file, sets its destination to localPath/fileName, keeps it visible
 * in the downloads UI and enqueues it. Each call reuses that same Request object.
 */
package com.vallebex.mob.common.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.vallebex.mob.framework.activities.BaseActivity;

import java.io.File;

public class ValleBexDownloadManager {
    private BaseActivity context;
    private DownloadManager downloadManager;
    private String url;
    private String localPath;
    private Uri uri;
    private DownloadManager.Request request;

    public ValleBexDownloadManager(BaseActivity context, String url, String localPath) {
        this.context = context;
        this.url = url;
        this.localPath = localPath;
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        LogUtil.i(getClass().getName() + "....", url);
        uri = Uri.parse(url);
        request = new DownloadManager.Request(uri);
    }

    public void buildRequest(String fileName) {
        request.setTitle(fileName);
        // The destination is a file URI under localPath, so that directory should exist before
        // enqueueing; DirectoryUtils.makeDirectory can create it.
        request.setDestinationUri(Uri.fromFile(new File(localPath, fileName)));
        request.setVisibleInDownloadsUi(true);
        downloadManager.enqueue(request);
    }
}
