/*
 * Holds download settings as public mutable fields with defaults; both timeouts are in
 * milliseconds, so 30 * 1000 is 30 seconds.
 */
package config;

import download.DownloadStore;

public class DownloadConfig {

    // 下载，连接超时
    public int connectTimeout = 30 * 1000;
    // 下载，读取超时
    public int readTimeout = 30 * 1000;
    // 下载失败重试次数
    public int retryCount = 3;
    public int threadCount = 2;

    public String dbFileName = "modloadlv2.db";
    public int maxConnections = 2;
    public int maxRedirects = 5;

    public DownloadStore downloader;

    public String getMethod() {
        return "GET";
    }
}
