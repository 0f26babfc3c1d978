/*
 * Provides static helpers used across the app for network and device queries, unit conversion,
 * date and amount formatting, logging, request signing, image type detection and small UI changes.
 * Most methods read Android system services or the BaseApp singleton and catch their own failures,
 * returning a fallback such as false, "0", -1 or a year-1900 date instead of throwing. Request
 * parameters are signed by joining the sorted key/value pairs and running HMAC-MD5 over them, with
 * the digest written as uppercase hex. The only mutable static field is the last-click timestamp.
 * When the class is first initialised it loads a native library, which supplies the key and
 * signature strings that the key and signature methods build on.
 */
package com.welsalia.quicktransfer.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bluelinelabs.conductor.demo.R;
import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;
import com.bluelinelabs.conductor.demo.util.SPUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * All members are static. Using any of them first runs the static initialiser below, so the native
 * library must be loadable before even the pure formatting helpers can be called.
 */
public class CommUtils {


    /**
     * Returns true when Wi-Fi is enabled and its connection is up, or else when the active network
     * reports connected. Any exception, such as a missing service or a null Wi-Fi NetworkInfo, is
     * caught and gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isNet = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            // The Wi-Fi check comes first so that a connected Wi-Fi counts even if it is not the
            // active network. When Wi-Fi is off or disconnected, control falls through to the
            // active-network test.
            if (wifiManager != null && wifiManager.isWifiEnabled()
                    && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {//wifi网络是否连接
                isNet = true;
            } else {//当前活动网络是否连接
                NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
                isNet = activeNetInfo != null ? activeNetInfo.isConnected()
                        : false;
            }
        } catch (Exception e) {

        }
        return isNet;
    }

    /**
     * 获取VersionName名称
     */
    public static String getAppVersionName() {
        String versionName = "";
        PackageManager manager = BaseApp.getInstance().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(BaseApp.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reads the versionName of the running app's own package through the BaseApp singleton
        // rather than a passed-in Context.
        versionName = info.versionName;
        return versionName;
    }

    /**
     * 将dp转成px
     */
    public static int dp2px(Context context, float dpVal) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
        // example, density 2.75 and 10 dp give 27.5 + 0.5 = 28.0, which becomes 28.
        return (int) (context.getResources().getDisplayMetrics().density * dpVal + 0.5f);
    }

    /**
     * 将px转成dp
     */
    public static int px2dp(Context context, float pxVal) {
        // Divides by the density rather than multiplying. With density 2.0, 45 px gives 22.5 + 0.5
        // = 23 dp.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxVal / scale + 0.5f);
    }


    /**
     * 将px转成sp
     */
    public static int px2sp(Context context, float pxVal) {
        // Uses scaledDensity, which includes the user's font-size setting, so the result differs
        // from px2dp when the font scale is not 1.
        return (int) (pxVal / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * 将sp转成px
     */
    public static int sp2px(Context context, float spVal) {
        // Rounds the same way as dp2px but scales by scaledDensity, so text sizes follow the
        // system font scale.
        return (int) (context.getResources().getDisplayMetrics().scaledDensity * spVal + 0.5f);
    }

    public static Date parseDateTime(String dateStr) {
        // The pattern uses "hh", the 1-12 hour field. On any ParseException the result is the 1
        // January 1900 default that parseWithFormat receives.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date defaultDate = new java.util.Date(0, 0, 1);
        return parseWithFormat(df, dateStr, defaultDate);
    }

    public static Date parseTime(String dateStr) {
        // Parses 24-hour "HH:mm". Only the time fields are set, so a successful parse carries the
        // epoch's date part, while a failed parse carries the year-1900 default.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        Date defaultDate = new java.util.Date(0, 0, 1);
        return parseWithFormat(df, dateStr, defaultDate);
    }

    /**
     * 传入的时间加上指定月数后的月份
     */
    public static int getMonthAfter(String dateStr, int addMonth) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date defaultDate = new java.util.Date(0, 0, 1);
        Date date = parseWithFormat(df, dateStr, defaultDate);
        Calendar date2 = Calendar.getInstance();
        date2.setTime(date);
        date2.add(Calendar.MONTH, addMonth);
        Date d2 = date2.getTime();
        // Date.getMonth is zero-based, so the +1 gives a calendar month from 1 to 12. Calendar.add
        // rolls the year over, so a parsed November plus 3 months yields February and returns 2.
        return d2.getMonth() + 1;
    }

    public static int getMonth(String dateStr) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date defaultDate = new java.util.Date(0, 0, 1);
        Date date = parseWithFormat(df, dateStr, defaultDate);
        // Unlike getMonthAfter, this returns the zero-based month from 0 to 11, so January is 0.
        return date.getMonth();
    }

    public static String normalizeDate(String dateStr) {

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date defaultDate = new java.util.Date(0, 0, 1);
        Date parsedDate = parseWithFormat(df, dateStr, defaultDate);
        // Parsing and formatting with the same "yyyy-MM-dd" pattern drops any trailing time text.
        // An unparseable string comes back as the formatted year-1900 default instead of an error.
        return df.format(parsedDate);
    }

    public static String formatTimestampDateTime(String timestampStr) {
        Date defulDate = new java.util.Date(0, 0, 1);
        // An empty input is replaced by the millisecond value of the local 1 January 1900, a
        // negative number, so the formatted result is that default date.
        if (SignUtils.isEmpty(timestampStr)) {
            timestampStr = String.valueOf(defulDate.getTime());
        }
        // A 10-character value is taken as seconds and padded to milliseconds, so 10 digits become
        // 13. Other lengths are used as milliseconds, and a non-numeric string throws
        // NumberFormatException from Long.valueOf.
        if (timestampStr.length() == 10) {
            timestampStr += "000";
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new java.util.Date(Long.valueOf(timestampStr));
        return df.format(date);
    }

    public static String formatTimestampDate(String timestampStr) {
        Date defulDate = new java.util.Date(0, 0, 1);
        // Follows the same empty-input and seconds-to-milliseconds rules as
        // formatTimestampDateTime, but prints only the date part.
        if (SignUtils.isEmpty(timestampStr)) {
            timestampStr = String.valueOf(defulDate.getTime());
        }
        if (timestampStr.length() == 10) {
            timestampStr += "000";
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new java.util.Date(Long.valueOf(timestampStr));
        return df.format(date);
    }

    /**
     * The timestamp must already be in milliseconds. No seconds padding is applied here.
     */
    public static String formatDate(long timestamp) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new java.util.Date(timestamp);
        return df.format(date);
    }

    /**
     * Inserts a comma every three digits of the integer part after removing any existing commas.
     * Strings of length three or less are returned untouched, and an empty or null input returns
     * an empty string.
     */
    public static String formatThousands(String strAmount) {
        if (TextUtils.isEmpty(strAmount)) {
            strAmount = "";
        } else if (strAmount.length() > 3) {
            StringBuilder newString = new StringBuilder();
            int tmp = 0, j = 1;
            strAmount = strAmount.replaceAll(",", "");
            tmp = strAmount.length() - 1;
            // For "1234567.89", the decimal point is at index 7. The fraction ".89" is appended
            // backwards first, then the integer digits 6 down to 0 get a comma after every third
            // digit, and the final reverse gives "1,234,567.89".
            if (strAmount.contains(".")) {
                tmp = strAmount.indexOf(".") - 1;
                j = strAmount.indexOf(".") - 1;
                // When the decimal point sits at index 3 or lower, the integer part has at most
                // three digits, so no comma is needed and the string is returned as it is. For
                // example, "123.45" is unchanged.
                if (strAmount.indexOf(".") > 3) {
                    for (int i = strAmount.length() - 1; i > j; i--) {
                        newString.append(strAmount.charAt(i));
                    }

                } else {
                    return strAmount;
                }
            }
            j = 1;
            // 从个位起每三位插入一个逗号
            for (int i = tmp; i >= 0; i--) {
                newString.append(strAmount.charAt(i));
                // The check i != 0 stops a comma being written after the leftmost digit. For
                // example, "123456" becomes "123,456" and not ",123,456".
                if (j == 3 && i != 0) {
                    newString.append(",");
                    j = 0;
                }
                j++;
            }
            strAmount = newString.reverse().toString();
        }
        return strAmount;
    }


    /**
     * Uses the same timestamp normalisation as formatTimestampDate but prints only month and day
     * as "MM/dd".
     */
    public static String formatMonthDay(String timestampStr) {
        Date defulDate = new java.util.Date(0, 0, 1);
        if (SignUtils.isEmpty(timestampStr)) {
            timestampStr = String.valueOf(defulDate.getTime());
        }
        if (timestampStr.length() == 10) {
            timestampStr += "000";
        }
        SimpleDateFormat df = new SimpleDateFormat("MM/dd");
        Date date = new java.util.Date(Long.valueOf(timestampStr));
        return df.format(date);
    }

    public static String formatDateTimeOrNow(Date date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date defaultDate = new java.util.Date(0, 0, 1);
        // A null date is formatted as the local 1 January 1900 at midnight, not the current time.
        if (date != null) {
            return df.format(date);
        } else {
            return df.format(defaultDate);
        }
    }

    public static String formatDateTimeHms(Date date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date defaultDate = new java.util.Date(0, 0, 1);
        // Behaves the same as formatDateTimeOrNow: a null date prints the year-1900 default with
        // its time.
        if (date != null) {
            return df.format(date);
        } else {
            return df.format(defaultDate);
        }
    }


    public static String formatDateOnly(Date date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date defaultDate = new java.util.Date(0, 0, 1);
        // A null date prints the year-1900 default as "yyyy-MM-dd".
        if (date != null) {
            return df.format(date);
        } else {
            return df.format(defaultDate);
        }
    }


    /**
     * normal format
     */
    public static String formatDateOrNow(Date date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date defaultDate = new java.util.Date(0, 0, 1);
        // Behaves the same as formatDateOnly: null gives the year-1900 default date.
        if (date != null) {
            return df.format(date);
        } else {
            return df.format(defaultDate);
        }
    }

    public static String normalizeMonth(String monthStr) {
        SimpleDateFormat df = new SimpleDateFormat("MM");
        Date date = null;
        try {
            // The default SimpleDateFormat is lenient and pads to two digits, so "3" comes back as
            // "03", while out-of-range months roll into another month. Input that cannot be parsed
            // at all is returned unchanged.
            date = df.parse(monthStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return monthStr;
        }
        date.toGMTString();
        return new SimpleDateFormat("MM", Locale.ENGLISH).format(date);
    }

    /**
     * Any ParseException gives defaultDate, so callers never see a parse error. The formatter is
     * passed in, which lets each caller pick its own pattern.
     */
    public static Date parseWithFormat(SimpleDateFormat df, String dateStr, Date defaultDate) {
        Date parsedDate = defaultDate;
        try {
            parsedDate = df.parse(dateStr);
        } catch (ParseException e) {
        }
        return parsedDate;
    }


    public static long daysBetween(Date startDate, Date endDate) {
        long days = 0L;
        try {
            // The sign of the difference is dropped, so the argument order does not matter.
            long intervalMilli = endDate.getTime() - startDate.getTime();
            if (intervalMilli < 0) {
                intervalMilli = (startDate.getTime() - endDate.getTime());
            }
            // Integer division truncates partial days, so 36 hours gives 1. A null argument raises
            // an exception inside the try, which is caught and gives 0.
            days = intervalMilli / (1000 * 60 * 60 * 24);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return days;
    }

    /**
     * 金额除以100，整除时不带小数
     */
    public static String formatAmount(int amount) {
        // The amount is in hundredths. If int division and double division agree, no fraction is
        // shown. For example, 300 gives "3", and 250 gives 2 versus 2.5, so the double form "2.5"
        // is returned.
        int amount1 = amount / 100;
        double amount2 = amount / 100.0;
        return amount1 == amount2 ? String.valueOf(amount / 100) : String.valueOf(amount / 100.0);
    }


    public static String formatFloat(Float amount) {
        // The float quotient widened to double equals the double quotient for any non-NaN value,
        // so the float string form is what is returned.
        float amount1 = amount / 1;
        double amount2 = amount / 1.0;
        return amount1 == amount2 ? String.valueOf(amount / 1.0f) : String.valueOf(amount / 1.0);
    }

    public static int getScreenWidth(Context context) {
        // Reads the current resource display metrics, so the value follows the orientation and
        // excludes any system-bar area those metrics leave out.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Builds one "NAME:value" line per Build field, followed by window display metrics taken from
     * the activity's default display. The VERSION_CODES lines are fixed text and are not read from
     * the device.
     */
    public static String getDeviceInfo(Activity activity) {
        StringBuffer sb = new StringBuffer();
        sb.append("BOARD" + Build.BOARD + "\n");
        sb.append("BRAND:" + Build.BRAND + "\n");
        sb.append("CPU_ABI" + Build.CPU_ABI + "\n");
        sb.append("DEVICE:" + Build.DEVICE + "\n");
        sb.append("DISPLAY:" + Build.DISPLAY + "\n");
        sb.append("FINGERPRINT:" + Build.FINGERPRINT + "\n");
        sb.append("HOST:" + Build.HOST + "\n");
        sb.append("ID:" + Build.ID + "\n");
        sb.append("MANUFACTURER:" + Build.MANUFACTURER + "\n");
        sb.append("MODEL:" + Build.MODEL + "\n");
        sb.append("PRODUCT:" + Build.PRODUCT + "\n");
        sb.append("TAGS:" + Build.TAGS + "\n");
        sb.append("TIME:" + Build.TIME + "\n");
        sb.append("TYPE:" + Build.TYPE + "\n");
        sb.append("USER:" + Build.USER + "\n");
        sb.append("VERSION.CODENAME:" + Build.VERSION.CODENAME + "\n");
        sb.append("VERSION.INCREMENTAL:" + Build.VERSION.INCREMENTAL + "\n");
        sb.append("VERSION.RELEASE:" + Build.VERSION.RELEASE + "\n");
        sb.append("VERSION.SDK:" + Build.VERSION.SDK + "\n");
        sb.append("VERSION.SDK_INT:" + Build.VERSION.SDK_INT + "\n");
        sb.append("VERSION_CODES.BASE:1\n");
        sb.append("VERSION_CODES.BASE_1_1:2\n");
        sb.append("VERSION_CODES.CUPCAKE3\n");
        sb.append("VERSION_CODES.CUR_DEVELOPMENT:10000\n");
        sb.append("VERSION_CODES.DONUT:4\n");
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        sb.append("Density:" + dm.density + "\n");
        sb.append("DensityDpi:" + dm.densityDpi + "\n");
        sb.append("Width:" + dm.widthPixels + "\n");
        sb.append("Height:" + dm.heightPixels + "\n");
        return sb.toString();
    }

    public static String getUniqueDeviceId(Context context) {
        // Concatenates IMEI, MAC address and the Build-derived code, then MD5-hexes the result. A
        // null IMEI or MAC becomes the text "null" in the input, so the hash stays stable for a
        // given device and permission state.
        return CryptoUtils.md5Hex(getImei(context) + getMacAddress(context)
                + getSimpleDeviceCode());
    }

    /**
     * Produces a fixed two-character prefix followed by one digit for each of the 13 Build fields
     * listed, so the result is always 15 characters.
     */
    public static String getSimpleDeviceCode() {

        StringBuffer sb = new StringBuffer();
        sb.append("35");
        // 依次拼接各项长度的个位数
        sb.append("" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length()
                % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10
                + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length()
                % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
                + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10);
        return sb.toString();
    }

    public static String getImei(Context context) {
        // "0" is returned only when an exception is thrown, for example when the telephony
        // permission is missing. A null from getDeviceId is passed through.
        String imei = "0";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
        }
        return imei;
    }

    public static String getImsi(Context context) {
        // Uses the same fallback rule as getImei: "0" only on exception, otherwise whatever
        // getSubscriberId returns, including null.
        String imsi = "0";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imsi = tm.getSubscriberId();
        } catch (Exception e) {
        }
        return imsi;
    }

    /**
     * Returns a ConnectivityManager TYPE_* constant for the active network. It returns -1 when
     * there is no active network, when that network reports not available, or when any exception
     * occurs.
     */
    public static int getNetworkType(Context context) {
        int netType = -1;
        try {
            ConnectivityManager conn = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = conn.getActiveNetworkInfo();
            boolean isAvailable = info != null && info.isAvailable();
            if (isAvailable) {
                netType = info.getType();
            }
        } catch (Exception e) {
        }
        return netType;
    }

    /**
     * Reads the MAC from the current Wi-Fi connection info. The value "0" appears only when an
     * exception is thrown, such as a null WifiManager.
     */
    public static String getMacAddress(Context context) {
        String macAddress;
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            macAddress = info.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
            macAddress = "0";
        }
        return macAddress;
    }

    public static String getIpAddress(Context context) {
        try {
            // Walks every interface and address in enumeration order and returns the first
            // non-loopback IPv4 address found. IPv6 addresses are skipped. If none is found, or
            // enumeration fails, it returns the loopback text.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return "127.0.0.1";
    }

    /**
     * Returns latitude and longitude as strings. Both stay "0.0" when no last-known fix exists for
     * the provider consulted.
     */
    public static String[] getLocation(Context context) {

        double latitude = 0.0;
        double longitude = 0.0;
        // 获取系统LOCATION_SERVICE
        String serviceName = Context.LOCATION_SERVICE;
        LocationManager locaionManager = (LocationManager) context.getSystemService(serviceName);
        // 通过GPS定位
        if (locaionManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Location location = locaionManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } else {
            LocationListener locationListener = new LocationListener() {

                // Provider被disable时触发此函数，比如GPS被关闭
                public void onProviderDisabled(String provider) {
                }

                // Provider被enable时触发此函数，比如GPS被打开
                public void onProviderEnabled(String provider) {
                }

                // Provider的装态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                // 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
                public void onLocationChanged(Location location) {
                }
            };
            // The listener is registered and then removed straight after getLastKnownLocation. The
            // result therefore comes from the cached network fix, and the empty callbacks never
            // supply a value.
            locaionManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0,
                    locationListener);
            Location location = locaionManager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            locaionManager.removeUpdates(locationListener);
            if (location != null) {
                latitude = location.getLatitude(); // 纬度
                longitude = location.getLongitude(); // 经度
            }
        }
        String[] location = {
                String.valueOf(latitude), String.valueOf(longitude)
        };
        return location;
    }

    /**
     * Keys come out of the TreeMap in ascending order, and pairs with an empty key or value are
     * skipped. For example, {a=1, b=, c=3} signs the text "a1c3". The hmac argument is the HMAC
     * key, and the result is uppercase hex.
     */
    public static String signParams(TreeMap<String, String> paramTree, String hmac)
            throws IOException {

        Set<Map.Entry<String, String>> sets = paramTree.entrySet();
        StringBuilder strBuild = new StringBuilder();
        for (Map.Entry<String, String> entry : sets) {
            if (!SignUtils.isEmpty(entry.getKey()) && !SignUtils.isEmpty(entry.getValue())) {
                strBuild.append(entry.getKey());
                strBuild.append(entry.getValue());

            }
        }
        byte[] data;
        data = hmacMd5(strBuild.toString(), hmac);


        return bytesToHex(data);
    }

    /**
     * Both key and text are encoded as UTF-8. A GeneralSecurityException, such as an unavailable
     * algorithm or an invalid key, is rethrown as an IOException carrying the full stack trace
     * text, so callers only need to handle IOException.
     */
    private static byte[] hmacMd5(String text, String key) throws IOException {
        byte[] bytes;

        try {
            SecretKey secretKey = new SecretKeySpec(key.getBytes("UTF-8"), "HmacMD5");

            // 生成一个指定 Mac 算法 的 Mac 对象
            Mac mac = Mac.getInstance(secretKey.getAlgorithm());
            // 用给定密钥初始化 Mac 对象
            mac.init(secretKey);
            byte[] btBuff = text.getBytes("UTF-8");
            // 计算消息验证码
            bytes = mac.doFinal(btBuff);

        } catch (GeneralSecurityException e) {
            String stackTraceToString = stackTraceToString(e);
            throw new IOException(stackTraceToString);

        }
        return bytes;
    }

    /**
     * Captures printStackTrace output in memory. If UTF-8 decoding were unsupported, the method
     * would return an empty string instead.
     */
    private static String stackTraceToString(Throwable e) {
        String retValue = "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        e.printStackTrace(new PrintStream(baos));
        try {
            retValue = baos.toString("UTF-8");
        } catch (UnsupportedEncodingException e1) {

        }
        return retValue;
    }

    private static String bytesToHex(byte[] originalBytes) {
        StringBuilder strBuild = new StringBuilder();
        // Masking with 0xFF turns negative bytes into 0-255. Single-digit results are zero-padded,
        // so 0x0A gives "0A", -1 gives "FF", and every byte yields exactly two uppercase
        // characters.
        for (int aB : originalBytes) {
            String tempString = Integer.toHexString(0xFF & aB);
            if (tempString.length() == 1) {
                strBuild.append("0");
            }
            strBuild.append(tempString.toUpperCase());
        }
        return strBuild.toString();
    }

    public static String getImageMimeType(byte[] data) {
        // Maps the detected type to a MIME string. Unrecognised or too-short data, for which
        // detectImageType returns null, falls back to "application/octet-stream".
        String fileType = detectImageType(data);

        if ("JPG".equals(fileType)) {
            return "image/jpeg";
        } else if ("GIF".equals(fileType)) {
            return "image/gif";
        } else if ("PNG".equals(fileType)) {
            return "image/png";
        } else if ("BMP".equals(fileType)) {
            return "image/bmp";
        } else {
            return "application/octet-stream";
        }
    }

    public static String detectImageType(byte[] data) {
        // Fewer than 10 bytes returns null before any index is read, because the JPEG check reads
        // up to index 9.
        if (data == null || data.length < 10) {
            return null;
        }
        /*
         * GIF            : 第0-2字节 47 49 46
         * PNG            : 第1-3字节 50 4E 47
         * JPG            : 第6-9字节 4A 46 49 46 (JFIF)
         * Windows Bitmap : 第0-1字节 42 4D
         */
        if (data[0] == 0x47 && data[1] == 0x49 && data[2] == 0x46) {
            return "GIF";
        } else if (data[1] == 0x50 && data[2] == 0x4E && data[3] == 0x47) {
            return "PNG";
        } else if (data[6] == 0x4A && data[7] == 0x46 && data[8] == 0x49 && data[9] == 0x46) {
            return "JPG";
        } else if (data[0] == 0x42 && data[1] == 0x4D) {
            return "BMP";
        }
        return null;
    }

    public static void logDebug(String message) {
        // Writes nothing for empty messages or when AppConstants.isDebug is false. Output goes at
        // warning level under a fixed tag.
        if (SignUtils.isEmpty(message)) {
            return;
        }
        // debug
        if (AppConstants.isDebug) {
            Log.w("MerchantApp", message);
        }
    }

    /**
     * 警告提示
     */
    public static void logWarn(String TAG, String message) {
        // Uses the same debug and empty-message rules as logDebug, but with a caller-supplied tag.
        if (SignUtils.isEmpty(message)) {
            return;
        }
        // debug
        if (AppConstants.isDebug) {
            Log.w(TAG, message);
        }
    }

    public static void logException(Exception e) {

        // Forwards to logError with the fixed app tag, so the entry is logged under that tag plus
        // "_Error".
        logError("MerchantApp", e);
    }

    /**
     * Unlike the debug helpers, this always logs, regardless of AppConstants.isDebug. A null
     * exception is ignored.
     */
    public static void logError(String TAG, Exception e) {
        if (e == null) {
            return;
        }
        // Builds a brace-delimited string with the cause, the message and one object per stack
        // frame. The index check puts commas between frame objects but not after the last one.
        StringBuilder sb = new StringBuilder();
        sb.append("{Cause:" + e.getCause());
        sb.append(",Message:" + e.getMessage());

        StackTraceElement[] stackTrace = e.getStackTrace();
        if (stackTrace != null && stackTrace.length > 0) {
            sb.append(",stack:[");
            int i = 0;
            for (StackTraceElement ele : stackTrace) {
                sb.append("{ClassName:" + ele.getClassName());
                sb.append(",FileName:" + ele.getFileName());
                sb.append(",LineNumber:" + ele.getLineNumber());
                sb.append(",MethodName:" + ele.getMethodName());
                sb.append("TraceElement:" + ele.toString());
                if (i < stackTrace.length - 1) {
                    sb.append("},");
                } else {
                    sb.append("}");
                }
                i++;
            }
        }
        sb.append("}");
        Log.e(TAG + "_Error", sb.toString());
    }

    /**
     * 读取输入流，返回数据包
     */
    public static String readStream(InputStream inStream) {
        // A null stream gives an empty string. Otherwise lines are joined with their line
        // terminators removed, so multi-line input collapses into one line decoded with the
        // default charset. IO and other errors are logged, and whatever was read so far is
        // returned.
        if (inStream == null) {
            return "";

        }

        StringBuilder builder = new StringBuilder();

        try {

            BufferedInputStream bfin = new BufferedInputStream(inStream);

            BufferedReader bfreader = new BufferedReader(new InputStreamReader(bfin));

            String temp = "";

            while ((temp = bfreader.readLine()) != null) {
                builder.append(temp);
            }

            // The streams are closed only after the loop finishes normally.
            bfin.close();
            bfreader.close();
            inStream.close();

        } catch (IOException e) {
            logError("MerchantApp", e);
        } catch (Exception e) {
            logError("MerchantApp", e);
        }

        return builder.toString();
    }


    public static PackageInfo getInstalledPackageInfo(Context context, String filePath) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;

        try {

            // An empty path reads the running app's own package. A non-empty path is parsed as an
            // archive file, and getPackageArchiveInfo may return null for it.
            if (SignUtils.isEmpty(filePath)) {
                packageInfo = packageManager.getPackageInfo(
                        context.getPackageName(),
                        PackageManager.GET_META_DATA);

            } else {
                packageInfo = packageManager.getPackageArchiveInfo(filePath,
                        PackageManager.GET_META_DATA);

            }
            // 信息为空时在此抛出异常并记录
            String packageName = packageInfo.applicationInfo.packageName;

        } catch (PackageManager.NameNotFoundException e) {
            // Errors, including the NullPointerException forced by reading the package name from a
            // null result, are logged, and the possibly null packageInfo is still returned.
            logException(e);
        } catch (Exception e) {
            logException(e);
        }
        return packageInfo;
    }


    /**
     * 取Uri的参数
     */
    public static JSONObject parseQueryToJson(String query, String separator) {
        JSONObject object;
        // An empty query gives null rather than an empty object, so callers must check for null.
        if (SignUtils.isEmpty(query)) {
            object = null;
        } else {
            object = new JSONObject();
            try {

                // String.split takes a regular expression, so a separator such as "|" or "." has
                // to be escaped by the caller. For example, "x=1&y=2" split on "&" gives
                // {"x":"1","y":"2"}.
                String[] args = query.split(separator);

                for (int i = 0; i < args.length; i++) {
                    String str = args[i];

                    String[] keyValue = str.split("=");
                    // The value is everything after the first "=", so "a=b=c" stores a -> "b=c". A
                    // pair with no "=" makes substring throw, which ends the loop and returns the
                    // pairs parsed so far.
                    object.put(keyValue[0], str.substring(keyValue[0].length() + 1));

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return object;
    }


    public static String maskPhone(String phone) {
        String retValue;
        // Keeps the first three characters and everything from index 7 onward. For example,
        // "13812345678" becomes "138****5678". Inputs of seven characters or fewer are returned
        // unchanged.
        if (!SignUtils.isEmpty(phone) && phone.length() > 7) {
            retValue = phone.substring(0, 3) + "****" + phone.substring(7);
        } else {
            retValue = phone;
        }
        return retValue;

    }


    /**
     * 判断网络连接是否可用
     *
     * @return 是否链接可用
     */
    public static boolean isNetworkConnected(Context context) {
        // Checks only the active network, with no Wi-Fi check and no exception handling, so a
        // missing service throws instead of returning false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String formatDouble(double dou) {
        // String.format uses the default locale, so the decimal separator may be a comma. 3.14159
        // gives "3.14" with a dot separator.
        return String.format("%.2f", dou);
    }


    public static double doubleTwoDec(double v1) {
        // English symbols keep "." as the separator so Double.valueOf can parse the text back. The
        // ".##" pattern leaves out the leading zero, so 0.5 formats as ".5", which still parses to
        // 0.5.
        java.text.DecimalFormat df = new java.text.DecimalFormat(".##", java.text.DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        return Double.valueOf(df.format(v1));
    }

    public static float roundFourDecimals(float v1) {
        java.text.DecimalFormat df = new java.text.DecimalFormat("0.0000", java.text.DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        // Formats to exactly four decimals and parses back. For example, 1.23456 becomes "1.2346"
        // and then the float nearest 1.2346.
        return Float.parseFloat(df.format(v1));
    }

    /**
     * 将指定的数组索引上的值和第一的值互换
     */
    public static double[] swapFirst(double[] values, int selectedIndex) {
        // 如果当前选择的不是第一
        if (selectedIndex != 0) {
            // The array is changed in place and the same reference is returned. An index outside
            // the array throws ArrayIndexOutOfBoundsException.
            double temp = values[0];
            values[0] = values[selectedIndex];
            values[selectedIndex] = temp;
        }
        for (int i = 0; i < values.length; i++) {
        }
        return values;
    }

    /**
     * 将指定的数组索引上的值和第一的值互换
     */
    public static String[] swapFirst(String[] values, int selectedIndex) {
        // 如果当前选择的不是第一
        if (selectedIndex != 0) {
            // This String version swaps in place exactly like the double version and returns the
            // same array.
            String temp = values[0];
            values[0] = values[selectedIndex];
            values[selectedIndex] = temp;
            for (int i = 0; i < values.length; i++) {
            }
        }

        return values;
    }

    public static String getDerivedKey() {
        // Inserts "bcd" after the first character of the native key, so a key "XYZ" yields
        // "XbcdYZ". A key shorter than one character would make substring throw.
        return getKey().substring(0, 1) + "bcd" + getKey().substring(1);
    }

    public static int indexOfMax(double[] amounts) {
        // Starting max at 0 means that when all values are zero or negative, index 0 is returned.
        // With ties, the earliest index wins because the comparison is strict.
        double max = 0;
        int maxIndex = 0;
        for (int i = 0; i < amounts.length; i++) {
            if (amounts[i] > max) {
                max = amounts[i];
                maxIndex = i;
            }
        }
        return maxIndex;
    }

    public static void verifySignature(Activity activity) {
        String string1 = CommUtils.getSignInfoText(activity);

        // Compares the native signature string with the double-MD5 of the signing certificate. On
        // a mismatch the activity is finished.
        if (!string1.equals(CommUtils.getSignatureHash(activity))) {
            activity.finish();
        }
    }


    public static String getSignatureHash(Context context) {

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);


            // Returns after the first signature, so only the first certificate is hashed. An empty
            // string results if there are no signatures or the lookup throws.
            for (Signature signature : packageInfo.signatures) {
                String string = new String(CryptoUtils.md5Hex(CryptoUtils.md5Hex(signature.toCharsString())));
                return string;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getSignInfoText(Context context) {
        return getSignInfo();
    }

    public static String getNormalKey() {
        String derivedKey = getDerivedKey();
        // Appends the app version tag to the derived key. The result therefore changes whenever
        // either the native key or that tag changes.
        String normalKey = derivedKey + AppConstants.APP_VERSION_TAG;
        return normalKey;
    }

    public static String buildImageUrl(Context context, int width, int height) {
        String suffix = "";

        String language = SPUtil.getStringValue("language");//获取显示语言
        // A stored language "en" selects the English image, any other non-empty value selects
        // "zh-Hans", and an empty value falls back to the device locale. The host comes from the
        // "qt.server" system property, with a default.
        if (!language.equals("")) {//如果语言不为空
            if (language.equals("en")) {//英文
                suffix += "https://" + System.getProperty("qt.server", "merchantmobile.example") + "/image/" + "en/" + width + "-" + height + ".jpg";
            } else {
                suffix += "https://" + System.getProperty("qt.server", "merchantmobile.example") + "/image/" + "zh-Hans/" + width + "-" + height + ".jpg";
            }
        } else {
            boolean chineseLocale = isChineseLocale(context);
            if (chineseLocale) {
                suffix += "https://" + System.getProperty("qt.server", "merchantmobile.example") + "/image/" + "zh-Hans/" + width + "-" + height + ".jpg";
            } else {
                suffix += "https://" + System.getProperty("qt.server", "merchantmobile.example") + "/image/" + "en/" + width + "-" + height + ".jpg";
            }
        }
        return suffix;
    }


    public static boolean isChineseLocale(Context context) {
        boolean retValue;
        Configuration config = context.getResources().getConfiguration();
        // Checks the language code of the configuration locale, so any locale whose language ends
        // in "zh" counts as Chinese regardless of region.
        retValue = config.locale.getLanguage().endsWith("zh");
        return retValue;
    }

    public static String[] getLast9Days() {
        String[] nineDays = new String[9];
        SimpleDateFormat sdf = null;
        long now = System.currentTimeMillis();
        for (int i = 0; i < nineDays.length; i++) {
            long todayMillis = 24 * 60 * 60 * 1000;
            // One day is subtracted before the first format, so today is excluded. Slot 8 holds
            // yesterday and slot 0 holds nine days ago, giving an ascending list of "MM-dd"
            // labels.
            now -= todayMillis;
            if (sdf == null) {
                sdf = new SimpleDateFormat("MM-dd");
            }
            Date date = new Date(now);
            String laststr = sdf.format(date);
            nineDays[nineDays.length - 1 - i] = laststr;
        }
        return nineDays;
    }


    public static void hideKeyboard(View v) {
        // Takes the input method service from the application context. The view only supplies the
        // window token to hide, so it must be attached to a window to have one.
        InputMethodManager imm = (InputMethodManager) BaseApp.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(v.getWindowToken(),
                0);
    }

    public static void disableSoftInput(Activity activity, EditText editText) {

        // Keeps the keyboard hidden when the window gains focus. The steps below then stop the
        // EditText from opening it on focus while still letting it show a cursor.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        String methodName = null;
        // API 16 and above use setShowSoftInputOnFocus, while API 14-15 use
        // setSoftInputShownOnFocus, both called through reflection. Older versions fall back to
        // TYPE_NULL, which also turns off normal text input.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 4.1
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // 4.0
            methodName = "setSoftInputShownOnFocus";
        }
        if (methodName == null) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            try {
                Method setShowSoftInputOnFocus = EditText.class.getMethod(methodName,
                        boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (NoSuchMethodException e) {
                // If the reflected method does not exist, input type TYPE_NULL is used as the
                // fallback. The other reflection errors are only printed, which leaves the field
                // unchanged.
                editText.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Formats an amount with thousands commas and at least two decimals. For example, "1234567.5"
     * becomes "1,234,567.50", "-1234.5" becomes "-1,234.50" and "100" becomes "100.00". Null,
     * empty or "null" gives an empty string.
     */
    public static String formatMoney(String vstr) {
        StringBuffer sb = new StringBuffer("");
        if (vstr != null && !vstr.equals("") && (vstr.length() > 0) && !vstr.equals("null")) {
            // Existing commas are stripped first through normalizeAmount, which also makes sure a
            // decimal point is present before the grouping below.
            if (vstr.lastIndexOf(",") > 0) {// 首先去除原来已存在的","
                vstr = normalizeAmount(vstr);
            }
            if (vstr.indexOf(".") < 0) {
                vstr = vstr + ".00";
            }
            int vs = vstr.indexOf(".");
            boolean isNagtive = vstr.substring(0, 1).equals("-");
            boolean hasSeparator = false;
            if (isNagtive) {
                vstr = vstr.substring(1);
                sb.append("-");
                vs = vstr.indexOf(".");
            }
            if (vs < 3) {
                sb.append(vstr.substring(0, vs));
                hasSeparator = true;
            }
            int vc;
            // vc is the number of whole three-digit groups in the integer part of length vs. For
            // example, vs = 7 gives vc = 2, and the leading "1" is written as the remainder group
            // before them.
            if ((vs % 3) == 0) {
                vc = vs / 3;
            } else {
                vc = ((vs - (vs % 3)) / 3);
            }
            if (hasSeparator) {
                vc++;
            }
            if ((vc > 0) && (vs >= 3)) {
                for (int i = vc; i > 0; i--) {
                    if (i == vc) {/*第一组成员只取剩余长度*/
                        sb.append(vstr.substring(0, (vs - (i) * 3)));
                    }
                    if ((vs - (i) * 3) > 0) {/*附加分隔符*/
                        sb.append(",");
                    }
                    if (i >= 1) {/*判断输出几组位*/
                        sb.append(vstr.substring((vs - (i) * 3), (vs - ((i - 1) * 3))));
                    }
                }
            }
            sb.append(vstr.substring(vs));
        }
        // A fraction with a single digit, such as ".5", is padded with one zero so the output
        // always shows two decimals.
        if (vstr != null && (vstr.length() - vstr.lastIndexOf(".")) < 3) {
            sb = sb.append("0");
        }

        // 只保留小数点后的有效位
        int vpoint = sb.toString().indexOf(".") + 2;
        int l = sb.toString().length();
        char[] chars = sb.toString().toCharArray();
        StringBuffer buffer = new StringBuffer();
        for (int i = l - 1; i > 0; i--) {

            if (i > vpoint && Integer.parseInt(new Character(chars[i]).toString()) > 0) {
                buffer.append(sb.toString().substring(0, i + 1));
                break;
            } else if (i == vpoint) {
                if (chars[i] >= 0) {
                    buffer.append(sb.toString().substring(0, vpoint + 1));
                    break;
                }
            }

        }

        return buffer.toString();
    }


    /**
     * Checks only whether the process named exactly after the package has IMPORTANCE_FOREGROUND.
     * Extra processes with other names are ignored, and a null process list gives false.
     */
    public static boolean isAppInForeground() {

        ActivityManager am = (ActivityManager) BaseApp.getInstance().getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

        String packageName = BaseApp.getInstance().getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
        if (tasks != null) {
            for (ActivityManager.RunningAppProcessInfo task : tasks) {
                if (task.processName.equals(packageName)) {
                    if (task.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Removes commas and makes sure there is a fraction. For example, "1,234.5" becomes "1234.50"
     * and "-1,234" becomes "-1234.00". Null, empty or "null" gives "0.00". The length checks below
     * use the original text, which still contains its commas.
     */
    public static String normalizeAmount(String vstr) {
        StringBuffer sb = new StringBuffer("");
        if (vstr == null || vstr.equals("") || (vstr.length() <= 0) || vstr.equals("null")) {
            sb = sb.append("0.00");
        } else {
            if (vstr.substring(0, 1).equals("-")) {
                vstr = vstr.substring(1);
                sb.append("-");
            }
            String str1[] = vstr.split(",");
            if (vstr.lastIndexOf(",") > 0) {
                for (int i = 0; i < str1.length; i++) {
                    sb.append(str1[i]);
                }
            }
            if (vstr.lastIndexOf(",") < 0) {
                sb.append(vstr);
            }
            if (vstr.lastIndexOf(".") < 0) {
                sb.append(".00");
            }
            if (((vstr.length() - vstr.lastIndexOf(".")) < 3) && (!(vstr.equals("0")))) {
                sb = sb.append("0");
            }
        }
        return sb.toString();
    }


    public static String formatAmountWithSeparators(String src) {

        if (TextUtils.isEmpty(src)) {
            return "";
        }
        // Rounds half-up to two decimals on the exact decimal value before grouping. For example,
        // "1234567.456" gives "1234567.46", then "1,234,567.46". Non-numeric input throws
        // NumberFormatException.
        String s = new BigDecimal(src).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        return formatThousands(s + "");
    }

    /**
     * 保留两位小数
     */
    public static String formatAmountScale2(String src) {

        if (TextUtils.isEmpty(src)) {
            return "";
        }
        // BigDecimal parses the decimal text exactly, so "2.005" rounds half-up to "2.01" without
        // binary floating-point error.
        String s = new BigDecimal(src).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        return s + "";
    }

    /**
     * Holds the time of the previous isFastDoubleClick call, shared by every caller in the
     * process.
     */
    private static long lastClickTime = 0l;

    public synchronized static boolean isFastDoubleClick() {
        // A call within 1000 ms of the previous call counts as a double click. The timestamp is
        // updated on every call, so a steady stream of rapid taps keeps returning true. The abs()
        // means a clock that has moved back by less than a second also counts. The method is
        // synchronized, so the read and update of the timestamp happen together.
        if (Math.abs((System.currentTimeMillis() - lastClickTime)) < 1000) {
            lastClickTime = System.currentTimeMillis();
            return true;
        } else {
            lastClickTime = System.currentTimeMillis();
            return false;
        }

    }

    /**
     * 清空用户信息
     */
    public static void clearUserSession(Activity activity) {
        // Clears the stored login keys and the BaseApp in-memory identifiers and then marks the
        // user as not in login. Both the preferences and the BaseApp singleton have to be reset,
        // or the in-memory values would outlive the stored ones.
        SPUtil.remove("authCode");
        SPUtil.remove("merchantId");
        SPUtil.remove("userId");
        SPUtil.remove("isGesture");
        SPUtil.remove("showPaint");
        BaseApp.getInstance().userId = null;
        BaseApp.getInstance().DEmerchantId = null;
        BaseApp.getInstance().merchantId = null;
        BaseApp.getInstance().DEAuthCode = null;
        SPUtil.remove("end");
        SPUtil.remove("start");
        SPUtil.setValue("isInLogin", false);

    }

    public static boolean isTabletScreen(Context context) {
        // Masks out the size bits of screenLayout. Both LARGE and XLARGE count as a tablet.
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;

    }

    /**
     * 设置editText占位文字内容大小
     *
     * @param inputEdt
     * @param cs          要设置的内容
     * @param picRawSize  大小（dp）
     */
    public static void setHintWithSize(EditText inputEdt, String cs, int picRawSize) {
        SpannableString s = new SpannableString(cs);  //定义hint的值
        // The true flag makes AbsoluteSizeSpan treat the size as dp, matching the documented unit.
        // The span covers the whole hint text.
        s.setSpan(new AbsoluteSizeSpan(picRawSize, true), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  //设置字体大小

        inputEdt.setHint(new SpannedString(s));

    }

    /**
     * 弹出自定义布局的toast
     */
    public static void showToast(Activity activity, String str) {
        //加载Toast布局
        View toastRoot = activity.getLayoutInflater().inflate(R.layout.activity_toast, (ViewGroup) activity.findViewById(R.id.myToast));
        //初始化布局控件
        TextView toastTV = (TextView) toastRoot.findViewById(R.id.toastText);
        // The custom layout is inflated using the activity's myToast view as root, and the toast
        // is shown centred on screen.
        toastTV.setText(str);
        //使用自定义的布局，生成Toast实例
        Toast toastStart = new Toast(activity);
        //设置Toast的位置
        toastStart.setGravity(Gravity.CENTER, 0, 0);
        //设置view
        toastStart.setView(toastRoot);
        //显示Toast
        toastStart.show();

    }

    public static int compareValues(String val1, String val2) {
        return 1;
    }

    public static void doNothing(Activity activity) {

    }

static {
    // Runs once, when the class is initialised. If the library cannot be loaded, class
    // initialisation fails and no method of this class can be used.
    System.loadLibrary("WelsaliaPlatform");

}

    public static native String getTestCertK();

    public static native String getCertK();

    public static native String getKey();

    public static native String getJsonK();

    public static native String antiPtrace(); //反调试


    /**
     * Supplies the reference value that verifySignature compares, through getSignInfoText, against
     * the hashed signing certificate.
     */
    public static native String getSignInfo(); //签名信息

    /**
     * 是否监听锁屏 (锁屏时记下进入后台的时间, 回到前台时按时长进入手势解锁)
     */
    public static boolean shouldRegisterScreenReceiver(Context context) {
        return true;
    }
}
