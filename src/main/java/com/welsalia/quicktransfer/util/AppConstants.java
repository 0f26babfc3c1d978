/*
 * Holds app-wide values that other classes read directly. These are a few mutable static flags,
 * the download folder and preference-file name, request and message codes, endpoint page names,
 * keys for stored settings, and fixed format and platform strings. Endpoint names are bare page
 * names with no host, while BASE_URL and PUSH_SOCKET_URL hold full addresses. Durations are int
 * milliseconds: the two-day cache expiry is 2*24*60*60*1000 = 172,800,000. The int limit is about
 * 24.8 days, so a longer span written the same way would overflow.
 */
package com.welsalia.quicktransfer.util;

import android.os.Environment;

public class AppConstants {

	/**
	 * These are public, static and not final, so any class can change them at run time and every
	 * reader in the process sees the change. They return to these starting values when the process
	 * restarts.
	 */
	public static boolean isDebug = false;
	public static boolean isFirstRun = true;
	public static boolean isOfflineEnabled = false;
	public static String APP_VERSION_TAG = "a67";
	// Directory for storing downloaded files
	public static String DOWNLOAD_DIR = Environment.getExternalStorageDirectory() + "/acme_download/";
	public static String SHARED_PREF_NAME = "morgan";
	
	/**
	 * The flags are strings, so compare them with equals rather than ==; the same holds for
	 * FLAG_ONE_STR, FLAG_TWO_STR and FLAG_FIVE_STR below.
	 */
	public static final String FLAG_THREE_STR = "3";

	/**
	 * Three distinct plain int status values, 0, 1 and 2; nothing in the type limits a variable to
	 * these three.
	 */
	public static final int STATUS_IDLE = 0;
	public static final int STATUS_ACTIVE = 1;
	public static final int STATUS_DONE = 2;

	/**
	 * Request Code
	 */
	public static final int REQUEST_CODE_CAMERA = 0x10001;
	public static final int REQUEST_CODE_GALLERY = 0x10002;

	public static final int REQUEST_CODE_LOCATION = 0x10005;

	/**
	 * General Constants
	 */
	// 300 seconds
	public static final int CONNECT_TIMEOUT_MILLIS = 5*60*1000;
	// 300 seconds
	public static final int READ_TIMEOUT_MILLIS = 5*60*1000;
	// 2 days
	public static final int CACHE_EXPIRY_TWO_DAYS = 2*24*60*60 * 1000;
	// 1 day
	public static final int CACHE_EXPIRY_ONE_DAY = 24*60*60 * 1000;
	
	/**
	 * Each constant is the literal key text. Changing that text means lookups no longer match
	 * values stored under the old text.
	 */
	public static final String BACKRUN_KEY = "backrun";
	public static final String INTERVAL_KEY = "interval";
	public static final String SPLASH_IMAGE_KEY = "splashImg";
	public static final String LANGUAGE_KEY = "language";
	public static final String DEFAULT_KEY = "default";
	public static final String UPDATE_VERSION_KEY = "updateversion";
	public static final String ORDER_KEY = "order";

	public static final int MAX_IMAGE_SIZE = 1080;

	/**
	 * Endpoint Address
	 */
	// Login
	public static final String LOGIN_URL = "login.htm";
	// Logout
	public static final String LOGOUT_URL = "logout.htm";
	// Get logged-in user information
	public static final String GET_USER_INFO_URL = "getUserInfo.htm";
	// Get workspace data
	public static final String WORK_SPACE_URL = "workSpace.htm";
	// Query and filter order data
	public static final String ORDER_SEARCH_URL = "orderSearch.htm";
	// Transaction filter conditions
	public static final String TRANSACTION_FILTER_URL = "transactionFilterV1.htm";
	// Argument filter conditions
	public static final String ARGUMENT_FILTER_URL = "arguementFilterV1.htm";
	// Check login password
	public static final String CHECK_LOGIN_PWD_URL = "checkLoginPwd.htm";
	// WeChat AppId
	public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
	// Offline receive sum
	public static final String GET_OFFLINE_RECEIVE_SUM_URL = "getOffLineReceiveSumV1.htm";
	// Order refund
	public static final String APPLY_REFUND_URL = "applyRefund.htm";
	/**
	 * Held as a string, not an int: 900000 ms is 15 minutes, and it must be parsed before any
	 * arithmetic.
	 */
	public static final String SESSION_TIMEOUT_MILLIS = "900000";
	// RSA public key used
	public static final String RSA_PUBLIC_KEY ="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDwdxmx9i9F3Lm/U3b/JvyVtUtcXDDo7vnhDfXNq7NzgMJWnP3YLlbGJNSxnrv7CNtajMbEvWiUivVGg+84+TQqxERMSFHJ68pmSQXAwpOMypmviR62aBakvCHlIXgEU9sWKvPaJnM+94p+E2hZrWZCOEvEifo7CzzVMvlgbjC19wIDAQAB";
	// Delete gesture password
	public static final String DELETE_GESTURE_URL = "deleteGesture.htm";
	// Rate module: Query interface
	public static final String GET_RATE_V1_URL = "getRateV1.htm";
	// Rate module: Modify interface
	public static final String SET_RATE_V1_URL = "setRateV1.htm";
	// Query merchant's own users
	public static final String QUERY_MER_OWN_USERS_URL = "queryMerOwnUsers.htm";
	// Merchant adds user
	public static final String MER_ADD_USER_URL = "merAddUser.htm";
	// Query merchant user details
	public static final String QUERY_MER_USER_DETAIL_URL = "queryMerUserDetail.htm";
	// Change merchant user status
	public static final String CHANGE_MER_USER_STATUS_URL = "changeMerUserStatus.htm";
	// Get mobile verification code
	public static final String GET_MOBILE_VERIFY_CODE_URL = "getMobileVerifyCode.htm";
	// Check merchant name
	public static final String CHECK_MER_NAME_URL = "checkMerName.htm";
	// Modify user password
	public static final String USER_MOD_PWD_URL = "userModPwd.htm";
	// Get verification code for modifying user password
	public static final String GET_MOD_USER_PWD_CODE_URL = "getModUserPwdCode.htm";
	// Message list
	public static final String MSG_LIST_URL = "msgList.htm";
	// Announcement list
	public static final String ANNOUNCEMENT_URL = "announcement.htm";
	// Announcement details
	public static final String ANNOUNCEMENT_CONTENT_URL = "announcementContent.htm";
	// Set push
	public static final String PUSH_SET_URL = "pushSet.htm";
	// Get push settings
	public static final String GET_PUSH_SET_URL = "getPushSet.htm";
	// Get last unread announcement
	public static final String GET_LAST_UNREAD_ANNOUNCEMENT_URL = "getLastUnreadAnnoucement.htm";
	// Read all announcements
	public static final String READ_ALL_ANNOUNCEMENT_URL = "readAllAnnouncement.htm";
	// Get share content
	public static final String SHARE_CONTENT_URL = "shareContent.htm";
	// Get last announcement
	public static final String GET_LAST_ANNOUNCEMENT_URL = "getLastAnnouncement.htm";
	// Notification list
	public static final String NOTIFICATION_URL = "notification.htm";
	// Read all notifications
	public static final String READ_ALL_NOTIFICATION_URL = "readAllNotification.htm";
	// Notification content
	public static final String NOTIFICATION_CONTENT_URL = "notificationContent.htm";
	// Resend notification
	public static final String RESEND_NOTICE_URL = "resendNotice.htm";
	// Check APP version
	public static final String CLIENT_VERSION_CHECK_URL = "clientVersionCheck.htm";
	// Get version description
	public static final String GET_VER_DESCRIBE_URL = "getVerDiscribe.htm";
	// Privacy policy
	public static final String PRIVACY_POLICY_URL = "privacy_mo.html";
	// Transaction graphs
	public static final String TRANSACTION_GRAPHS_URL = "transactionGraphs.htm";
	// Summary graphs
	public static final String SUMMARY_GRAPHS_URL = "summaryGraphs.htm";

	// Account balance query
	public static final String QUERY_BALANCE_URL = "queryBalance.htm";
	// Generate QR code
	public static final String GENERATE_QR_CODE_URL = "generateQRCode.htm";
	// Rate module: Query interface
	public static final String GET_RATE_URL = "getRate.htm";
	// Rate module: Modify interface
	public static final String SET_RATE_URL = "setRate.htm";
	// Change rate type
	public static final String CHANGE_RATE_TYPE_URL = "changeRateType.htm";
	// Scan pay
	public static final String SCAN_PAY_URL = "scanPay.htm";
	// Get business configuration
	public static final String GET_BIZ_CONFIG_URL = "getBizConfig.htm";
	// Receive sum information
	public static final String GET_RECEIVE_SUM_INFO_URL = "getReceiveSumInfo.htm";

	/**
	 * Third-party app ids
	 */
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String PUSH_APP_ID = "YOUR_PUSH_APP_ID";

	/**
	 * Consecutive codes 0x1001 to 0x1004, i.e. 4097 to 4100, all distinct.
	 */
	public static final int MESSAGE_CODE_PRIMARY = 0x1001;
	public static final int MESSAGE_CODE_SECONDARY = 0x1002;
	public static final int MESSAGE_CODE_TERTIARY = 0x1003;
	public static final int MESSAGE_CODE_QUATERNARY = 0x1004;

	public static final String PLATFORM_NAME = "AcmePlatform";
	/**
	 * Ends in a slash, so a page name such as LOGIN_URL can follow it directly to form a full
	 * address.
	 */
	public static final String BASE_URL = "https://merchantmobile.acme.example/";

	// WebSocket address
	public static final String PUSH_SOCKET_URL = "wss://push.acme.example/";

	/**
	 * A SimpleDateFormat-style pattern with a 24-hour HH field, so one in the afternoon prints as
	 * 13.
	 */
	public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Read by TimeZone.getTimeZone as a fixed offset eight hours ahead of GMT, with no
	 * daylight-saving changes.
	 */
	public static final String TIME_ZONE_ID = "GMT+8";

	public static final String PLATFORM_ANDROID = "android";
	public static final String CHANNEL_BCD = "bcd";

	public static final int MODE_NONE = 0;
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;

	public static final String FLAG_ONE_STR = "1";
	public static final String FLAG_TWO_STR = "2";
	public static final String FLAG_FIVE_STR = "5";
}
