/*
 * Callback carrying one untyped Object, which receivers cast themselves, as catchlocal does with
 * AMapLocation.
 */
package com.raltalia.mayi_saler_app.interfaces;

public  interface  OneCallback {
    void callBack(Object object);
}
