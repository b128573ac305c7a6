/*
 * Routes download callbacks from Utils.downloadFile into MyService. onData builds the progress
 * notification and onStart hands each progress report to the service's executor. onFinish, onError
 * and onCancel end the download and stop the service. The service's downloading flag decides
 * whether progress is shown and whether the finished package is opened.
 */
package com.cyladex.wallpaperhd.service;

import android.content.Intent;
import android.net.Uri;

import com.cyladex.wallpaperhd.util.Utils;

import java.io.File;

/**
 * 下载控制器
 */
class DownloadController extends DownloadActions {
    final MyService service;

    DownloadController(MyService service) {
        this.service = service;
    }

    @Override
    public void onData(Object... args) {
        service.showDownloadNotification((String) args[0]);
    }

    @Override
    public boolean isActive() {
        // Reports inactive while the network is down, even if the download flag is still set.
        if (!Utils.isNetworkAvailable(service)) return false;
        return service.downloading;
    }

    @Override
    public void onStart(Object... args) {
        if (!service.downloading) {
            service.stopSelf();
        } else {
            service.executor.execute(new DownloadRunnable(this, args));
        }
    }

    @Override
    public void onFinish(Object... args) {
        if (args != null && args.length > 0) {
            // Read before endDownload clears the flag, so the installer opens only if no dismissal
            // ended the download first.
            boolean install = service.downloading;
            service.endDownload();
            if (install) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.fromFile((File) args[0]);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                service.startActivity(intent);
            }
        }
        service.downloading = false;
        service.stopSelf();
    }

    @Override
    public void onError(Object... args) {
        service.endDownload();
        service.stopSelf();
    }

    @Override
    public void onCancel(Object... args) {
        service.endDownload();
        service.stopSelf();
    }

}
