/*
 * Declares the success/fail callback that InitHttp.queryInitUrl reports to.
 */
package com.ellerel.shenshou.http;

public class BaseHttp {

    public interface RequestCallback {
        void success(String msg);

        void fail(String msg);
    }
}
