/*
 * String codes "1" to "7" for day-plan item types, each labelled by its comment.
 */
package com.raltalia.mayi_saler_app.model;

public class DayPlanType {
    public  static final  String  RICHENG="1";//  日程
    public  static final  String  TUANGOU="2";//团购
    public  static final  String  AD="3";//广告
    public  static final  String  JINGPIN="4";//精品
    public  static final  String  PINJIAN="5";//贫检
    public  static final  String  CUSTOMER="6";//客户
    public  static final  String  HUNXIYAN="7";//婚喜宴

}
