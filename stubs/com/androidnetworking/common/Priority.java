// Stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves:
// the request priority its callers pass.
package com.androidnetworking.common;

public enum Priority {
    IMMEDIATE
}
