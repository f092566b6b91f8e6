// Stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves:
// a callback of ANRequest, called on the main thread.
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {
    void onProgress(long bytesDownloaded, long totalBytes);
}
