/*
 * Stand-in for Tiny (image compression; not served): the result of a file compression, given on
 * the main thread. outfile is the new file, or null when the source could not be compressed.
 */
package com.zxy.tiny.callback;

public interface FileCallback {

    void callback(boolean isSuccess, String outfile);
}
