// Stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves:
// the error a failed request hands to onError.
package com.androidnetworking.error;

public class ANError extends Exception {
    public ANError(String message) {
        super(message);
    }
}
