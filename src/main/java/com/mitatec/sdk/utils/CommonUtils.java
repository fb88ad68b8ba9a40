/*
 * Static helpers for the SDK: device and app identity, screen and network state, storage paths,
 * APK install, request signing and an age read from an ID-card number. The methods share no state
 * beyond the ALL_CHAR alphabet and are independent, except that getUdID falls back to
 * getRandomString and both signing methods finish in md5. Several catch failures and return a
 * fallback instead of throwing, such as an "unknown" network type, an empty version code, a
 * default channel or age 0.
 */
package com.mitatec.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class CommonUtils {

    /**
     * Nothing is read from the device: each call yields a fresh random identifier, so callers must
     * store it if it has to stay stable.
     */
    public static String getUdID(Context context) {
        String deviceId = "";
        deviceId = getUdIDByString(deviceId);
        // BigInteger.toString(16) drops leading zeros, so the 64-bit value can give fewer than 8
        // hex digits; then a 16-character ALL_CHAR string replaces it. It can never exceed 16
        // digits, since 64 bits fill at most 16 hex digits.
        if (TextUtils.isEmpty(deviceId) || deviceId.length() < 8 || deviceId.length() > 16) {
            deviceId = getRandomString(16);
        }
        return deviceId;
    }

    /**
     * Only fills in an empty input; a non-empty deviceId is returned unchanged.
     */
    private static String getUdIDByString(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            SecureRandom random = new SecureRandom();
            // 64 random bits rendered as lowercase hex without padding, so the value 255 becomes
            // "ff".
            deviceId = new BigInteger(64, random).toString(16);
        }
        return deviceId;
    }

    /**
     * True only when the state is exactly MEDIA_MOUNTED; a read-only mount reports
     * MEDIA_MOUNTED_READ_ONLY and gives false.
     */
    public static boolean existSDCard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 62 symbols: digits, then lowercase and uppercase letters.
     */
    private static final String ALL_CHAR = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Each character is picked independently and uniformly from ALL_CHAR with java.util.Random,
     * not SecureRandom; length 0 yields an empty string.
     */
    public static String getRandomString(int length){
        StringBuffer str=new StringBuffer();
        Random r=new Random();
        for(int i=0;i<length;i++){
            str.append(ALL_CHAR.charAt(r.nextInt(ALL_CHAR.length())));
        }
        return str.toString();
    }

    /**
     * Width and height in pixels of the default display, as x and y of the Point.
     */
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return new Point(screenWidth, screenHeight);
    }

    /**
     * Returns the integer versionCode as a decimal string, so 12 gives "12"; if the package cannot
     * be found the stack trace is printed and "" is returned.
     */
    public static String getVersionCode(Context ctx) {
        String strContent = "";
        String strVersionCode = "";
        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            strVersionCode = strVersionCode
                    + pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (!StringUtils.isEmpty(strVersionCode)) {
            strContent = strVersionCode;
        }
        return strContent;
    }

    /**
     * Digests the string's bytes in the platform default charset, so the same text can hash
     * differently where that charset differs.
     */
    public static String md5(String string) {
        StringBuffer buf = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(string.getBytes());
            byte[] digest = md5.digest();

            buf = new StringBuffer("");

            for (int i = 0; i < digest.length; i++) {
                int b = digest[i];
                // Java bytes are signed: adding 256 maps -1 to 255, and the leading "0" pads
                // values below 16, so each byte gives exactly two digits (10 becomes "0a") and the
                // result is 32 lowercase hex characters.
                if (b < 0)
                    b += 256;
                if (b < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(b));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return buf.toString();
    }

    /**
     * Reads the ST_CHANNEL meta-data from the manifest; a null context, or an application with no
     * meta-data, keeps the "mitatec" default, and any exception leaves the value read so far.
     */
    public static String getChannelFromManifest(Context applicationContext) {
        String channelID = "mitatec";
        if (applicationContext == null) {
            return channelID;
        }
        try {
            //从manifest中获取渠道号
            Bundle bundle = null;
            ApplicationInfo applicationInfo = applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
            if(applicationInfo != null){
                bundle = applicationInfo.metaData;
            }
            if (null != bundle) {
                channelID = bundle.getString("ST_CHANNEL");
            }
            // A numeric manifest value is stored as an Integer, for which Bundle.getString returns
            // null, so it is re-read with getInt; an absent key then gives "0".
            if (TextUtils.isEmpty(channelID)) {
                channelID = Integer.toString(bundle.getInt("ST_CHANNEL"));
            }
        } catch (Exception ignored) {
        }
        if (!StringUtils.isEmpty(channelID)) {
            return channelID;
        }
        // Fallback when the channel read is judged empty; its capitalisation differs from the
        // default at the top, so the two paths give distinguishable values.
        return "mitaTec";
    }

    /**
     * Sorts keys in natural String order, joins the key=value pairs with no separator, appends
     * privatekey and takes md5; {b:2, a:1} with key K digests "a=1b=2K", and a null value appears
     * as the text "null".
     */
    public static String getParamsSign(Map<String, String> params, String privatekey) {
        StringBuffer sb = new StringBuffer();
        Set<String> keysSet = params.keySet();
        List ListKeys = new ArrayList();
        ListKeys.addAll(keysSet);
        Collections.sort(ListKeys);
        for (int i = 0; i < ListKeys.size(); i++) {
            sb.append(ListKeys.get(i) + "=" + params.get(ListKeys.get(i)));
        }

        // Logged before privatekey is appended, so the key itself does not reach the log.
        Log.d("TANG_DEBUG_INFO" ,"before Sign: " + sb.toString());
        sb.append(privatekey);

        return md5(sb.toString());
    }

    /**
     * Signs the text after the first '?': it is split on '&', the whole "k=v" pieces are sorted as
     * strings and joined, then privatekey is appended and md5 taken, so "x?b=2&a=1" digests
     * "a=1b=2" plus the key. Returns null with no '?' or with 5 characters or fewer.
     */
    public static String getSignByParams(String urlString, String privatekey) {
        //获取参数部分
        if (urlString.contains("?") && urlString.length() > 5) {
            int paramsPos = urlString.indexOf('?');
            String[] userInfoArray = urlString.substring(paramsPos + 1).split("&");
            if (userInfoArray.length > 0) {
                List ListKeys = new ArrayList();
                // Identical pairs collapse in the set, so repeating a pair does not change the
                // signature; the sort, not the HashSet, fixes the order.
                Set paramSet = new HashSet();
                for (int i=0; i<userInfoArray.length; i++) {
                    paramSet.add(userInfoArray[i]);
                }
                ListKeys.addAll(paramSet);
                Collections.sort(ListKeys);
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < ListKeys.size(); i++) {
                    sb.append(ListKeys.get(i));
                }
                sb.append(privatekey);

                return md5(sb.toString());
            }
        }
        return null;
    }

    /**
     * 安装app
     *
     * @param context
     * @param file
     */
    public static void install(Context context, File file) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android 7.0 a file Uri handed to another app raises FileUriExposedException, so the
        // APK goes through a FileProvider whose authority must be the package name plus
        // ".fileprovider", or getUriForFile throws IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);//在AndroidManifest中的android:authorities值
            i.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(i);
    }

    /**
     * 获取网络类型
     *
     * @param context
     * @return
     */
    public static String getNetType(Context context) {
        // Maps the active network to "wifi", "net" (mobile with no default proxy host), "wap"
        // (mobile with one) or "unknown"; other network types and any exception caught below end
        // as "unknown".
        String netType = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                netType = "";
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                netType = "";
            }
            String typeName = networkInfo.getTypeName();
            if (typeName.equalsIgnoreCase("WIFI")) {
                netType = "wifi";
            } else if (typeName.equalsIgnoreCase("MOBILE")) {
                String proxyHost = Proxy.getDefaultHost();
                netType = TextUtils.isEmpty(proxyHost)
                        ? "net"
                        : "wap";
            }
        } catch (Exception e) {
        }
        if (netType == null || netType.length() == 0) {
            netType = "unknown";
        }
        return netType;
    }

    /**
     * Linear scan of getInstalledPackages for an exact package-name match; a null or empty name
     * returns false without querying.
     */
    public static boolean checkAppInstalled(Context context, String pkgName) {

        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos == null || packageInfos.isEmpty()) {
            return false;
        }
        for (int i = 0; i < packageInfos.size(); i++) {
            if (pkgName.equals(packageInfos.get(i).packageName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * The MAC is taken as WifiInfo reports it, with an empty result turned into "".
     */
    public static String getMac(Context context){
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String mac = info.getMacAddress();
        return StringUtils.isEmpty(mac) ? "" : mac;
    }

    /**
     * Uses the app's external files directory when external storage is mounted or built in (not
     * removable), otherwise the internal files directory.
     */
    public static String getFilesPath(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState()) || !Environment.isExternalStorageRemovable() ?
                context.getExternalFilesDir(null).getPath() : context.getFilesDir().getPath();
    }

    public static boolean checkPermission(String permission, Context mContext) {//检查是否已获得运行时权限
        return  ActivityCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * URLDecoder turns %XX escapes into UTF-8 characters and '+' into a space, so "a+b%21" becomes
     * "a b!"; text with neither '%' nor '+' comes back unchanged.
     */
    public static String decodeIfEncoded(String encodedString) {
        try {
            return URLDecoder.decode(encodedString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // 处理解码异常
            e.printStackTrace();
        }
        return encodedString; // 解码失败时返回原始字符串
    }

    /**
     * 计算年龄
     * @param idCard
     * @return @{code 0:计算失败}
     */
    public static int getAgeFromIdCard(String idCard) {
        // Calendar.MONTH is zero-based, hence the +1 to compare with the 1 to 12 month in the
        // number.
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        int currentMonth = now.get(Calendar.MONTH) + 1;
        int currentDay = now.get(Calendar.DAY_OF_MONTH);
        // The birth date is read from characters 6 to 13 as yyyymmdd, so at least 14 characters
        // are needed; shorter input or a non-numeric part returns 0.
        if (idCard.length() < 14) {
            return 0;
        }
        String birthYear = idCard.substring(6, 10);
        String birthMonth = idCard.substring(10, 12);
        String birthDay = idCard.substring(12, 14);
        if (!isNumeric(birthYear) || !isNumeric(birthMonth) || !isNumeric(birthDay)) {
            return 0;
        }
        // Starts one below the year difference and adds one once this year's birthday is reached:
        // born month 5 day 20 and checked on month 5 day 19, the age stays one less than the year
        // difference, while on day 20 it is incremented.
        int age = currentYear - Integer.parseInt(birthYear) - 1;
        if ((Integer.parseInt(birthMonth) < currentMonth) || (Integer.parseInt(birthMonth) == currentMonth && Integer.parseInt(birthDay) <= currentDay)) {
            age++;
        }
        return age;
    }

    /**
     * Any text Integer.parseInt accepts counts, including a leading '+' or '-' sign.
     */
    private static boolean isNumeric(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

}
