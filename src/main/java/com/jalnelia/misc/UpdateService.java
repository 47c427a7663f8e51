/*
 * Downloads a file through the system DownloadManager and, when that download completes, opens it
 * with the package installer. onStartCommand reads url and appName from the start Intent and
 * enqueues the request. The completion broadcast, registered for the service's lifetime by
 * UpdateService_, comes back to receiveInstall, which checks the id against the one stored here
 * and stops the service once it has acted.
 */
package com.jalnelia.misc;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.SystemService;

/**
 * 更新版本服务,在后台下载,接收到一个广播,然后进行相关处理
 *
 */
@SuppressLint("InflateParams")
@EService
public class UpdateService extends Service {
    public static final String action = "android.intent.action.DOWNLOAD_COMPLETE";
     @SystemService
     DownloadManager dm;

    /**
     * Id of the last enqueued download; -1 means nothing is enqueued yet. A second start replaces
     * it, so only the latest download is installed.
     */
    private long enqueuedDownloadId = -1L;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        initDownManager(intent.getStringExtra(Constant.url),intent.getStringExtra(Constant.appName));
        // If the process is killed, the system does not restart the service unless a new start
        // Intent is pending.
        return Service.START_NOT_STICKY;
    }

    private void initDownManager( String uri, String fileName){
        dm  = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request down = new DownloadManager.Request(Uri.parse(uri));
        // Only Wi-Fi is allowed, so on mobile data the download waits.
        down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        down.setVisibleInDownloadsUi(true);
        // Without a file name, the last path segment of the URL is used, e.g. a URL ending in
        // /app-release.apk gives app-release.apk.
        down.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, fileName != null ? fileName : Uri.parse(uri).getLastPathSegment());
        enqueuedDownloadId = dm.enqueue(down);
    }

    /**
     *
     *接收一个 下载完成的广播 然后进行相关操作
     */
     @Receiver(actions = DownloadManager.ACTION_DOWNLOAD_COMPLETE, registerAt = Receiver.RegisterAt.OnCreateOnDestroy)
     void receiveInstall(@Receiver.Extra(DownloadManager.EXTRA_DOWNLOAD_ID) long downloadId) {
            if (enqueuedDownloadId == -1L || downloadId != enqueuedDownloadId) {
                return;
            }
            Uri apk = dm.getUriForDownloadedFile(downloadId);
            if (apk == null) {
                this.stopSelf();
                return;
            }
            Toast.makeText(this,"下载完成，开始安装",Toast.LENGTH_SHORT).show();
            installAPK(apk);
            this.stopSelf();
     }

    private void installAPK(Uri apk) {
        // 通过Intent安装APK文件
        Intent intents = new Intent();
        intents.setAction(Intent.ACTION_VIEW);
        intents.addCategory(Intent.CATEGORY_DEFAULT);
        intents.setDataAndType(apk, "application/vnd.android.package-archive");
        intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intents);

    }

}
