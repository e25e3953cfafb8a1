/*
 * Callback with one no-argument method that the caller invokes when it is ready.
 */
package com.raltalia.mayi_saler_app.interfaces;

public interface CallBack {
    public void  callBack();
}
