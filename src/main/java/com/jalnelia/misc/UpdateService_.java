/*
 * Subclass of UpdateService that wires up its completion receiver. onCreate fetches
 * DownloadManager and registers a receiver for DOWNLOAD_COMPLETE, whose onReceive passes the
 * download id to receiveInstall, and onDestroy unregisters it. intent() returns a builder for
 * starting this service class.
 */
package com.jalnelia.misc;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import org.androidannotations.api.builder.ServiceIntentBuilder;

@SuppressLint("InflateParams")
public final class UpdateService_ extends UpdateService {

    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver receiveInstallReceiver_ = new BroadcastReceiver() {

        // Same string as DownloadManager.EXTRA_DOWNLOAD_ID.
        public static final String EXTRA_DOWNLOAD_ID_EXTRA = "extra_download_id";

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras_ = intent.getExtras();
            // A missing extra reads as 0, and receiveInstall ignores any id that does not match
            // the one it enqueued.
            if (extras_ == null) {
                extras_ = new Bundle();
            }
            long downloadId = extras_.getLong(EXTRA_DOWNLOAD_ID_EXTRA);
            UpdateService_.this.receiveInstall(downloadId);
        }
    };

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    private void init_() {
        dm = ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE));
        intentFilter1_.addAction("android.intent.action.DOWNLOAD_COMPLETE");
        registerReceiver(receiveInstallReceiver_, intentFilter1_);
    }

    @Override
    public void onCreate() {
        // Registering before super.onCreate means the receiver is live before the service handles
        // its first start.
        init_();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiveInstallReceiver_);
        super.onDestroy();
    }

    public static class IntentBuilder_
            extends ServiceIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, UpdateService_.class);
        }

    }

}
