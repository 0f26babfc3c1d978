/*
 * Shared string keys and integer codes; only the values matter at run time, so changing a value
 * changes what every user of the constant reads, writes or compares.
 */
package com.welsalia.quicktransfer.base;

/**
 * 常量
 */
public class Constants {
    /**
     * Most values are camelCase, but BACKRUN, CHECK and SCREEN_OFFTIME are not, so use the
     * constant rather than retyping the text.
     */
    public static final String IS_IN_LOGIN = "isInLogin";
    public static final String BACK_RUN = "BACKRUN";
    public static final String IS_ACTIVE = "isActive";
    public static final String IS_NEED_GESTURE = "isNeedGesture";
    public static final String CLOSE_GESTURE = "closeGesture";
    public static final String CHECK = "CHECK";
    public static final String TERRITORY_MARK = "territoryMark";
    public static final String MERCHANT_TYPE = "merchantType";
    public static final String POSITION_TYPE = "positionType";
/**
 * The two request codes, 234 and 456, are distinct ints, so results can be told apart by code.
 */
public static final int REQUEST_CODE_234 = 234;
public static final String  USER_INFO ="userInfo" ;
    public static final int REQUEST_CODE_456 =456 ;
/**
 * Status codes are strings, so comparisons are textual: "00" does not equal "0".
 */
public static final String STATUS_CODE_11 ="11" ;
    public static final String STATUS_CODE_10 ="10" ;
    public static final String STATUS_CODE_00 ="00" ;
    // 手机息屏时间
    public static final String SCREEN_OFF_TIME="SCREEN_OFFTIME";
    public static final String LAST_TIME = "lastTime";
    public static final String COUNT_TIME = "countTime";
    public static final String HAS_PASSWORD_PAY = "hasPassWordPay";
    public static final String TIMER_ACTION = "com.welsalia.timer";
    public static final String POSITION = "position";
    public static final String D_KEY = "dkey";
    //userID
    public static final String  USER_ID="userId";
    public static final String RESUME_INDEX = "resumeIndex";

}
