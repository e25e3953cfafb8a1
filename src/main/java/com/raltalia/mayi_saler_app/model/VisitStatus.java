/*
 * Holds three int code constants; the class itself keeps no state.
 */
package com.raltalia.mayi_saler_app.model;

public class VisitStatus {
    public static final int TAKE_PHOTO_CODE=0;
    public static final int MAKE_ORDER_FOR_CUSTOMER=5;
    public static final int VISIT_STATUS_CODE=6;
}
