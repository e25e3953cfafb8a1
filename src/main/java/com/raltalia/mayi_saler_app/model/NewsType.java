/*
 * String codes "0", "2", "3" and "4" for four news categories.
 */
package com.raltalia.mayi_saler_app.model;

public class NewsType {
    public static final String GONGGAO_TYPE = "0";
    public static final String ZHISHI_TYPE = "2";
    public static final String WORK_TYPE = "4";
    public static final String SHENPI_TYPE = "3";
}
