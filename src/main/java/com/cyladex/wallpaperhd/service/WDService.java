package com.cyladex.wallpaperhd.service;

import android.app.MDownloadService;

/**
 * 下载服务
 *
 */
public class WDService extends MDownloadService {

}
