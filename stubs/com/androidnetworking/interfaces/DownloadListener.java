// Stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves:
// a callback of ANRequest, called on the main thread.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface DownloadListener {
    void onDownloadComplete();
    void onError(ANError error);
}
