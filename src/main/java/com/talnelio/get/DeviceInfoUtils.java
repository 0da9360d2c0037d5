/*
 * Gathers device, network, hardware, storage, app and environment details through static methods
 * that query Android system services, sysfs and proc files, shell reads and reflection, and return
 * a plain value, a delimited string or a JSON structure. Many methods return "", 0, -1 (and in
 * places -199 or -2) for a null context or a failed call, and many catch their own exceptions. The
 * class keeps no state between calls. Three methods, listenerSensor, installReferrer and
 * getWebViewUserAgent below API 19, block the calling thread on a CountDownLatch for a bounded
 * time. Private helpers are shared: getAvailableMac falls back through getMac4scan, a shell read
 * and getMacAddr; the IP getters go through getIP4net; the storage getters go through
 * getStorageTypeFromString and getFileForStorageType.
 */
package com.talnelio.get;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.talnelio.get.utils.ShellUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息收集工具类，获取设备的各种信息
 */
public class DeviceInfoUtils {

    /**
     * Looked up by exact constant name in getStorageTypeFromString. EXTERNAL is measured on the
     * app's external cache directory and INTERNAL on its internal cache directory.
     */
    public enum StorageType {
        EXTERNAL, INTERNAL
    }

    /**
     * Chooses how many lines getMemoryInfo reads from /proc/meminfo. TOTAL_MEMORY stops after the
     * first line and FREE_MEMORY after the second, and the number on the last line read is
     * returned.
     */
    public enum MemoryInfoType {
        /** 总内存 */
        TOTAL_MEMORY,
        /** 空闲内存 */
        FREE_MEMORY,
    }

    /**
     * 获取蓝牙名称+蓝牙地址
     *
     * @param context
     * @return
     */
    public static String getBlueToothNameAndAdress(Context context) {
        // The result is "name,address" from the default adapter, or "" for a null context or when
        // anything throws, for instance when the manager or adapter is null.
        String result = "";
        if (context == null) {
            return result;
        }
        try {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            StringBuilder sb = new StringBuilder();
            sb.append(bluetoothManager.getAdapter().getName()).append(",").append(bluetoothManager.getAdapter().getAddress());
            result = sb.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取SSID
     *
     * @param context
     * @return
     */
    public static String getSSID(Context context) {
        String result = "";
        if (context == null) {
            return result;
        }
        // "" for a null context or any throwable; when the connection info is null the initial ""
        // is kept.
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                result = info.getSSID();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }

    /**
     * 获取 MAC 地址
     *
     * @param context
     * @return
     */
    public static String getAvailableMac(Context context) {
        String mac = "";
        try {
            // Tries three sources in turn and keeps the first non-empty one: the wlan0 interface's
            // hardware address, the sysfs address file read through a shell, then WifiInfo. Any
            // exception makes the result "".
            mac = getMac4scan();

            if (TextUtils.isEmpty(mac)) {
                // Only reached when the interface lookup gave an empty string; the command output
                // is used as returned.
                mac = ShellUtils.execCommand("cat /sys/class/net/wlan0/address", false).successMsg;
            }

            if (TextUtils.isEmpty(mac)) {
                // Last resort. getMacAddr can return null when there is no connection info, and
                // that null is then returned, since nothing checks the value after this call.
                mac = getMacAddr(context);
            }

        } catch (Exception e) {
            return "";
        }

        return mac;
    }


    /**
     * 通过网络接口获取 wlan0 的 mac 地址
     *
     * @return
     */
    private static String getMac4scan() {
        String mac = "";
        try {
            // This first enumeration only checks that some interface exists; the loop below
            // enumerates the interfaces a second time.
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null || !interfaces.hasMoreElements()) {
                return "";
            }

            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // The name is compared ignoring case, so "WLAN0" also matches. The first match
                // ends the method, even when its address comes out empty.
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder res1 = new StringBuilder();
                    // %02X prints a byte unsigned as two upper-case hex digits. For bytes 0xAB and
                    // 0x01 the builder holds "AB:01:", and dropping the last colon gives "AB:01".
                    for (byte b : macBytes) {
                        res1.append(String.format("%02X:", b));
                    }

                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            }
        } catch (Exception e) {
            // do nothing
        }
        // Reached when no interface is named wlan0 or when an exception occurs, giving "".
        return mac;
    }


    /**
     * 通过 WifiInfo 获取 mac 地址
     *
     * @param context
     * @return
     */
    private static String getMacAddr(Context context) {
        String mac = "";
        if (context == null) {
            return mac;
        }
        try {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            // Returns null, not "", when the connection info is null, and "" for a null context or
            // any throwable.
            mac = info != null ? info.getMacAddress() : null;
        } catch (Throwable e) {
        }
        return mac;
    }


    /**
     * 获取 BSSID
     *
     * @param context
     * @return
     */
    public static String getBSSID(Context context) {
        String mac = "";
        if (context == null) {
            return mac;
        }
        try {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            // Same pattern as getSSID: "" for a null context or failure, otherwise whatever
            // getBSSID returns, which the platform allows to be null.
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                mac = info.getBSSID();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return mac;
    }

    /**
     * 获取SIM序列号
     *
     * @param context
     * @return
     */
    public static String getSimSerialNumber(Context context) {
        if (context == null) {
            return "";
        }
        // Any throwable, such as a refused phone-state permission, is swallowed and yields "".
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            return manager.getSimSerialNumber();
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * 获取国际移动用户识别码(IMSI，即SIM卡上的标识)
     *
     * @param context
     * @return
     */
    public static String getIMSI(Context context) {
        if (context == null) {
            return "";
        }
        // Same handling as getSimSerialNumber: "" for a null context or any throwable, otherwise
        // the subscriber id as returned.
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            return manager.getSubscriberId();
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * 获取公开参数 AndroiID
     *
     * @param context
     * @return
     */
    public static String getPublicAndroidID(Context context) {
        String id = "";
        // There is no null check on the context. A null context throws inside the try, and the
        // result is "".
        try {
            id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
        }
        return id;
    }

    /**
     * 从 Facebook 的 AttributionIdProvider 读取 aid
     *
     * @param context
     * @return
     */
    public static String getFbId(Context context) {
        // Queries another app's content provider for three columns and returns the "aid" column of
        // the first row. A null cursor or an empty result gives "". Exceptions from the query
        // itself are not caught here and reach the caller.
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = {"aid", "androidid", "limit_tracking"};
        Cursor cursor = contentResolver.query(Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider"),
                projection, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("aid"));
            }
        } finally {
            // The cursor is closed in finally, on both the early return and the empty path.
            if (cursor != null) cursor.close();
        }
        return "";
    }

    /**
     * Returns null, not "", when the context, the manager or the configuration is missing. The
     * string comes from ConfigurationInfo.getGlEsVersion.
     */
    public static String getGLVersion(Context context) {
        if (context != null) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                ConfigurationInfo ci = manager.getDeviceConfigurationInfo();
                if (ci != null) {
                    return ci.getGlEsVersion();
                }
            }
        }
        return null;
    }

    /**
     * 获取IMEI
     *
     * @param context
     * @return
     */
    public static String getIMEI(Context context) {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            // From API 26 getImei is used, and older versions fall back to getDeviceId. Either
            // call throwing, for example without phone-state permission, yields "".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return manager.getImei();
            } else {
                return manager.getDeviceId();
            }
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * 获取设备序列号
     *
     * @param context
     * @return
     */
    public static String getBuildSerialNo(Context context) {
        if (context == null) {
            return "";
        }
        try {
            // Build.getSerial is called only above API 25, and only when READ_PHONE_STATE is
            // granted. Otherwise the static Build.SERIAL field is returned.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1
                    && context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                return Build.getSerial();
            } else {
                return Build.SERIAL;
            }
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * 获取屏幕可用的物理尺寸
     *
     * @param context
     * @return
     */
    public static int getWidthPixels4wm(Context context) {
        // The five metric getters share one pattern: 0 for a null context, -199 when anything
        // throws, and otherwise one field of the default display's DisplayMetrics as filled by
        // Display.getMetrics.
        if (context == null) {
            return 0;
        }
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            Display display = wm.getDefaultDisplay();
            display.getMetrics(dm);
            return dm.widthPixels;
        } catch (Throwable e) {
            return -199;
        }
    }

    /**
     * 获取屏幕可用的物理尺寸
     *
     * @param context
     * @return
     */
    public static int getHeightPixels4wm(Context context) {
        // Height counterpart of getWidthPixels4wm, with the same 0 and -199 results.
        if (context == null) {
            return 0;
        }
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            Display display = wm.getDefaultDisplay();
            display.getMetrics(dm);
            return dm.heightPixels;
        } catch (Throwable e) {
            return -199;
        }
    }

    /**
     * 获取X方向每英寸的点数
     *
     * @param context
     * @return
     */
    public static float getxdp4wm(Context context) {
        // Returns DisplayMetrics.xdpi, a float; the int results 0 and -199 widen to 0.0 and
        // -199.0.
        if (context == null) {
            return 0;
        }
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            Display display = wm.getDefaultDisplay();
            display.getMetrics(dm);
            return dm.xdpi;
        } catch (Throwable e) {
            return -199;
        }
    }

    /**
     * 获取Y方向每英寸的点数
     *
     * @param context
     * @return
     */
    public static float getydp4wm(Context context) {
        // Vertical counterpart of getxdp4wm, with the same 0.0 and -199.0 results.
        if (context == null) {
            return 0;
        }
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            Display display = wm.getDefaultDisplay();
            display.getMetrics(dm);
            return dm.ydpi;
        } catch (Throwable e) {
            return -199;
        }
    }

    /**
     * 获取屏幕的密度-通过WindowManager获取
     *
     * @param context
     * @return
     */
    public static int getDensityDpi4display4wm(Context context) {
        // densityDpi is the display's generalized density as an int, unlike the measured float
        // xdpi and ydpi above.
        if (context == null) {
            return 0;
        }
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            Display display = wm.getDefaultDisplay();
            display.getMetrics(dm);
            return dm.densityDpi;
        } catch (Throwable e) {
            return -199;
        }
    }

    /**
     * Returns the default display's rotation constant, which follows how the display is turned.
     * The activity is used without a null check.
     */
    public static int getRotation(Activity activity) {
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int rotation = display.getRotation();
        return rotation;
    }

    /**
     * Returns Configuration.orientation, the portrait or landscape setting of the resources. This
     * is a different quantity from the display rotation constant that getRotation returns.
     */
    public static int getRotation2(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * 获取手机的ip，ipv6
     *
     * @return
     */
    public static String ipv6data() {
        // Checks interface "rmnet_data0" first and tries "rmnet0" only when the first gives "".
        // getIP4net never returns null, so equals cannot meet a null here.
        String ip = getIP4net("rmnet_data0", true);
        if (ip.equals("")) {
            ip = getIP4net("rmnet0", true);
        }
        if (!TextUtils.isEmpty(ip)) {
            return ip;
        }
        return "";
    }

    /**
     * 获取手机的ip，ipv4
     *
     * @return
     */
    public static String ipv4data() {
        // Same two-interface order as ipv6data, but asks getIP4net for an IPv4 address.
        String ip = getIP4net("rmnet_data0", false);
        if (ip.equals("")) {
            ip = getIP4net("rmnet0", false);
        }
        if (!TextUtils.isEmpty(ip)) {
            return ip;
        }
        return "";
    }

    /**
     * 获取手机的ip，ipv6
     *
     * @return
     */
    public static String ipv6Dummy0() {
        // Starts from "-199", which is returned when no interface named dummy0 has an IPv6 address
        // or when a SocketException occurs. A null enumeration gives "" instead.
        String ip = "-199";
        try {
            Enumeration<NetworkInterface> nifs = NetworkInterface.getNetworkInterfaces();
            if (nifs == null) {
                return "";
            }
            while (nifs.hasMoreElements()) {
                NetworkInterface nif = nifs.nextElement();
                // Unlike getIP4net, loopback addresses are not excluded here, and the first IPv6
                // address found is returned.
                if (nif.getDisplayName().equals("dummy0")) {
                    Enumeration<InetAddress> addresses = nif.getInetAddresses();
                    while (addresses.hasMoreElements()) {
                        InetAddress inetAddress = addresses.nextElement();
                        if (inetAddress instanceof Inet6Address) {
                            return inetAddress.getHostAddress();
                        }
                    }

                }
            }
        } catch (SocketException e) {
        }

        return ip;
    }

    /**
     * 获取手机的ip，ipv6
     *
     * @return
     */
    public static String ipv6wifi() {
        // Single-interface lookup on wlan0; the emptiness check only maps an empty result to the
        // same "".
        String ip = getIP4net("wlan0", true);
        if (!TextUtils.isEmpty(ip)) {
            return ip;
        }
        return "";
    }

    /**
     * 获取手机的ip，ipv4
     *
     * @return
     */
    public static String ipv4wifi() {
        // IPv4 counterpart of ipv6wifi, with "" when wlan0 has no non-loopback IPv4 address.
        String ip = getIP4net("wlan0", false);
        if (!TextUtils.isEmpty(ip)) {
            return ip;
        }
        return "";
    }

    /**
     * Walks all interfaces, matches the display name exactly and returns the host address of the
     * first non-loopback address of the requested family. Every other outcome, including a
     * SocketException, gives "".
     */
    private static String getIP4net(String name, boolean isIPv6) {
        String ip = "";
        try {
            Enumeration<NetworkInterface> nifs = NetworkInterface.getNetworkInterfaces();
            if (nifs == null) {
                return "";
            }
            while (nifs.hasMoreElements()) {
                NetworkInterface nif = nifs.nextElement();
                // A matching interface with no suitable address lets the walk continue to later
                // interfaces, because only a suitable address returns.
                if (nif.getDisplayName().equals(name)) {
                    Enumeration<InetAddress> addresses = nif.getInetAddresses();
                    while (addresses.hasMoreElements()) {
                        InetAddress inetAddress = addresses.nextElement();
                        if (isIPv6) {
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet6Address) {
                                ip = inetAddress.getHostAddress();
                                return ip;
                            }
                        } else if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                            ip = inetAddress.getHostAddress();
                            return ip;
                        }
                    }

                }
            }
        } catch (SocketException e) {
        }
        return "";
    }

    private static String int2ip(int ipInt) {
        StringBuilder sb = new StringBuilder();
        // Masking with 0xFF after each shift keeps every part in 0 to 255, including the
        // sign-extended top byte in the last step.
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    public static String getIpAddress(Context context) {
        if (context == null) {
            return "";
        }
        String ip = "";
        try {
            // Gets the Wi-Fi manager through the application context and formats the stored int
            // with int2ip. Any throwable leaves the result "".
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiinfo = wifiManager.getConnectionInfo();
            ip += int2ip(wifiinfo.getIpAddress());

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ip;
    }

    /**
     * 获取开机时间
     *
     * @return
     */
    public static long getElapsedRealtime() {
        // Milliseconds since boot, including time spent in deep sleep.
        return SystemClock.elapsedRealtime();
    }

    /**
     * 获取开机时间
     *
     * @return
     */
    public static long getUptime() {
        // Milliseconds since boot, excluding deep sleep, so it is never larger than
        // getElapsedRealtime taken at the same moment.
        return SystemClock.uptimeMillis();
    }

    /**
     * 根据文件类型，获取对应的文件
     *
     * @param context     上下文
     * @param storageType 文件类型
     * @return 返回的对应类型文件
     */
    private static File getFileForStorageType(Context context, StorageType storageType) {
        // Returns null for a null context. getExternalCacheDir can itself return null when
        // external storage is unavailable. The File overloads turn either null into -1.
        if (context == null) {
            return null;
        }

        switch (storageType) {
            case EXTERNAL: {
                return context.getExternalCacheDir();
            }
            case INTERNAL: {
                return context.getCacheDir();
            }
        }

        return null;
    }

    /**
     * 根据文件存储类型，获取空闲空间
     *
     * @param context     上下文
     * @param storageType 存储类型
     * @return
     */
    public static long getFreeSpace(Context context, String storageType) {
        // Converts the name to a StorageType, measures the matching cache directory in KiB, and
        // folds the -1 failure result into 0. For example, "INTERNAL" on a volume with 1048576 KiB
        // free returns 1048576, while "internal" returns 0 because the lookup is case-sensitive.
        StorageType type = getStorageTypeFromString(storageType);
        if (type == null) {
            return 0;
        }
        long freeSpace = getFreeSpace(getFileForStorageType(context, type));
        return freeSpace > -1 ? freeSpace : 0;
    }

    /**
     * 获取总空间
     *
     * @param context     上下文
     * @param storageType 存储类型
     * @return 总空间
     */
    public static long getTotalSpace(Context context, String storageType) {
        // Same flow as getFreeSpace(Context, String), but measures the volume's total size.
        StorageType type = getStorageTypeFromString(storageType);
        if (type == null) {
            return 0;
        }
        long totalSpace = getTotalSpace(getFileForStorageType(context, type));
        return totalSpace > -1 ? totalSpace : 0;
    }

    private static StorageType getStorageTypeFromString(String storageType) {
        try {
            // Enum.valueOf needs the exact constant name. An unknown name throws
            // IllegalArgumentException, which is mapped to null here so that callers return 0.
            StorageType type = StorageType.valueOf(storageType);
            return type;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 获取空闲空间
     * @param file
     * @return
     */
    public static long getFreeSpace(File file) {
        // -1 marks a null or missing file, so callers can tell a failure apart from a full volume,
        // for which File.getFreeSpace gives 0.
        if (file == null || !file.exists()) {
            return -1;
        }

        // The result is in KiB: 68719476736 bytes becomes 67108864.
        return file.getFreeSpace() / 1024;
    }

    /**
     * 获取总空间
     * @param file
     * @return
     */
    public static long getTotalSpace(File file) {
        // -1 for a null or missing file, as in getFreeSpace(File).
        if (file == null || !file.exists()) {
            return -1;
        }

        // Same KiB unit as getFreeSpace(File).
        return file.getTotalSpace() / 1024;
    }


    /**
     * 获取总内存
     *
     * @return
     */
    public static long getTotalMem(Context context) {
        if (context == null) {
            return 0;
        }
        // Fills an ActivityManager.MemoryInfo and returns totalMem in bytes. Below API 16, or on
        // any exception, the result is 0.
        try {
            // 取得ActivityManager
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // 取得内存信息
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                return mi.totalMem;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 获取可用内存
     *
     * @return
     */
    public static long getAvailMem(Context context) {
        if (context == null) {
            return 0;
        }
        // Same steps as getTotalMem, but returns availMem, the memory the system reports as
        // available, in bytes.
        try {
            // 取得ActivityManager
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // 取得内存信息
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                return mi.availMem;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    public static JSONArray getAllNetworkInfo(Context context) {
        JSONArray jsonArray = new JSONArray();
        // Builds one JSON object per NetworkInfo, in the order ConnectivityManager returns them; a
        // null array gives an empty JSONArray. The context is used without a null check.
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(
                        Context.CONNECTIVITY_SERVICE);

        NetworkInfo[] infos = manager.getAllNetworkInfo();
        if (infos == null) {
            return jsonArray;
        }
        for (int i = 0; i < infos.length; i++) {
            // If a put throws, the object is still appended, holding only the keys written before
            // the failure.
            JSONObject extraInfo = new JSONObject();
            final NetworkInfo info = infos[i];
            try {
                extraInfo.put("IsConnected", info.isConnected());
                extraInfo.put("typeName", info.getTypeName());
                extraInfo.put("type", info.getType());
                extraInfo.put("subtypeName", info.getSubtypeName());
                extraInfo.put("subtype", info.getSubtype());
                extraInfo.put("GetState", info.getState());

                extraInfo.put("IsAvailable", info.isAvailable());
                extraInfo.put("IsConnectedOrConnecting", info.isConnectedOrConnecting());
                extraInfo.put("IsFailover", info.isFailover());
                extraInfo.put("IsRoaming", info.isRoaming());
                // Null reason and extra info are written as the text "null", because
                // JSONObject.put with a null value removes the key instead of storing it.
                extraInfo.put("Reason", info.getReason() == null ? "null" : info.getReason());

                extraInfo.put("ExtraInfo", info.getExtraInfo() == null ? "null" : info.getExtraInfo());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonArray.put(extraInfo);
        }

        return jsonArray;
    }

    /**
     * Gets the wifi dhcp info.
     *
     * @param context the context
     * @return the wifi dhcp info
     */
    public static DhcpInfo getWifiDhcpInfo(Context context) {
        // Returns null unless the context is non-null, ACCESS_WIFI_STATE is granted and the Wi-Fi
        // manager exists.
        DhcpInfo dhcpInfo = null;
        if (context != null) {
            if (context.checkCallingOrSelfPermission(
                    Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(
                        Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    dhcpInfo = wifiManager.getDhcpInfo();
                }
            }
        }
        return dhcpInfo;
    }

    /**
     * 获取设备 CPU 数量
     *
     * @return
     */
    public static int getCpuCount() {
        // Processor count reported to the runtime; the eight-entry sysfs reads below do not depend
        // on it.
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * 获取支持的 ABI 列表
     *
     * @return
     */
    public static ArrayList<String> getSupportedAbis() {
        // Below API 21, returns the two legacy fields CPU_ABI and CPU_ABI2 in that order. From API
        // 21, returns a new mutable list holding the entries of Build.SUPPORTED_ABIS, so callers
        // can change it without touching Build.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return getOldAbiList();
        }
        return getNewAbiList();
    }

    private static ArrayList<String> getOldAbiList() {
        ArrayList<String> abis = new ArrayList<>();
        abis.add(Build.CPU_ABI);
        abis.add(Build.CPU_ABI2);
        return abis;
    }

    private static ArrayList<String> getNewAbiList() {
        ArrayList<String> abis = new ArrayList<>();
        abis.addAll(Arrays.asList(Build.SUPPORTED_ABIS));
        return abis;
    }

    /**
     * 获取所有 cpuinfo_min_freq
     *
     * @return
     */
    static public JSONArray getcpuinfo_min_freq() {
        // Reads the same file for cpu0 to cpu7 in order, so array index i belongs to cpu i
        // whatever the real core count. Newlines are removed from each value.
        JSONArray arrays = new JSONArray();
        for (int i = 0; i < 8; i++) {
            arrays.put(ShellUtils.cat("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_min_freq").replace("\n", ""));
        }
        return arrays;
    }

    /**
     * 获取所有 cpuinfo_max_freq
     *
     * @return
     */
    static public JSONArray getcpuinfo_max_freq() {
        // Same eight-core pattern as getcpuinfo_min_freq, for cpuinfo_max_freq.
        JSONArray arrays = new JSONArray();
        for (int i = 0; i < 8; i++) {
            arrays.put(ShellUtils.cat("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq").replace("\n", ""));
        }
        return arrays;
    }

    /**
     * 获取所有 scaling_cur_freq
     *
     * @return
     */
    static public JSONArray getscaling_cur_freq() {
        // Same pattern for scaling_cur_freq; the values are read at call time.
        JSONArray arrays = new JSONArray();
        for (int i = 0; i < 8; i++) {
            arrays.put(ShellUtils.cat("/sys/devices/system/cpu/cpu" + i + "/cpufreq/scaling_cur_freq").replace("\n", ""));
        }
        return arrays;
    }

    /**
     * 获取 core_siblings_list
     *
     * @return
     */
    static public JSONArray get_core_siblings_list() {
        // Same pattern for topology/core_siblings_list.
        JSONArray arrays = new JSONArray();
        for (int i = 0; i < 8; i++) {
            arrays.put(ShellUtils.cat("/sys/devices/system/cpu/cpu" + i + "/topology/core_siblings_list").replace("\n", ""));
        }
        return arrays;
    }

    /**
     * 获取cpu处于不同频率下的时间
     *
     * @return
     */
    static public JSONArray gettime_in_state() {
        JSONArray arrays = new JSONArray();
        for (int i = 0; i < 8; i++) {
            // This file holds several lines. Removing the newlines without a separator joins them,
            // so "300000 12\n576000 4\n" becomes "300000 12576000 4".
            arrays.put(ShellUtils.cat("/sys/devices/system/cpu/cpu" + i + "/cpufreq/stats/time_in_state").replace("\n", ""));
        }
        return arrays;
    }

    /**
     * 获取 midr_el1
     *
     * @return
     */
    static public JSONArray get_midr_el1() {
        // Same eight-core pattern for regs/identification/midr_el1.
        JSONArray arrays = new JSONArray();
        for (int i = 0; i < 8; i++) {
            arrays.put(ShellUtils.cat("/sys/devices/system/cpu/cpu" + i + "/regs/identification/midr_el1").replace("\n", ""));
        }
        return arrays;
    }

    /**
     * 获取 physical_package_id
     *
     * @return
     */
    static public JSONArray get_physical_package_id() {
        // Same eight-core pattern for topology/physical_package_id.
        JSONArray arrays = new JSONArray();
        for (int i = 0; i < 8; i++) {
            arrays.put(ShellUtils.cat("/sys/devices/system/cpu/cpu" + i + "/topology/physical_package_id").replace("\n", ""));
        }
        return arrays;
    }

    /**
     * 获取 cpufreq
     *
     * @param name
     * @return
     */
    static public JSONObject getInCpuCpufreq(String name) {
        JSONObject object = new JSONObject();
        // The directory listing is split on commas, and an empty listing returns an empty object.
        // Each entry becomes a key whose value is the file named by the argument inside that
        // entry. For example, a listing "a,b" with name "x" reads .../cpufreq/a/x and
        // .../cpufreq/b/x.
        String str = ShellUtils.getListByLS("/sys/devices/system/cpu/cpufreq/");
        if (TextUtils.isEmpty(str)) {
            return object;
        }
        String[] array = str.split(",");
        for (String str1 : array) {
            try {
                object.put(str1, ShellUtils.cat("/sys/devices/system/cpu/cpufreq/" + str1 + "/" + name).replace("\n", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }


    public static JSONArray getAllPackageInfo(Context context) {
        JSONArray arrays = new JSONArray();
        // Lists installed packages with flags 0 and builds one object per package. An object is
        // appended only after its last field is written, so any exception for a package, such as
        // getApplicationInfo failing, drops that package from the array entirely.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        for (PackageInfo packageInfo : packages) {
            JSONObject jsonObject = new JSONObject();
            try {
                String packageName = packageInfo.packageName;
                jsonObject.put("packageName", packageName);
                jsonObject.put("versionName", packageInfo.versionName);
                jsonObject.put("versionCode", packageInfo.versionCode);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // longVersionCode exists only from API 28; older devices get only the int
                    // versionCode.
                    jsonObject.put("longVersionCode", packageInfo.getLongVersionCode());
                }

                jsonObject.put("installer", packageManager.getInstallerPackageName(packageName));
                jsonObject.put("firstInstallTime", packageInfo.firstInstallTime);
                jsonObject.put("lastUpdateTime", packageInfo.lastUpdateTime);

                String apkPath = packageManager.getApplicationInfo(packageName, 0).sourceDir;
                // The modification time of the package's APK file in milliseconds, or 0 when
                // File.lastModified cannot read it.
                jsonObject.put("lastModified", (new File(apkPath)).lastModified());

                arrays.put(jsonObject);
            } catch (Exception e) {

            }
        }

        return arrays;
    }


    public static JSONObject getPackageInfo(Context context, String packageName) {
        JSONObject extraInfo = new JSONObject();
        // Returns an empty object for a null context or an unknown package. Fields are put one at
        // a time, so an exception partway through leaves the earlier fields in the result. For
        // example, a failing getApplicationInfo leaves every field except lastModified.
        if (context == null) {
            return extraInfo;
        }

        final PackageManager packageManager = context.getPackageManager();
        PackageInfo info;
        try {
            info = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return extraInfo;
        }

        try {
            extraInfo.put("installer", packageManager.getInstallerPackageName(packageName));
            extraInfo.put("firstInstallTime", info.firstInstallTime);
            extraInfo.put("lastUpdateTime", info.lastUpdateTime);

            extraInfo.put("versionCode", info.versionCode);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                extraInfo.put("longVersionCode", info.getLongVersionCode());
            }
            extraInfo.put("versionName", info.versionName);

            extraInfo.put("packageName", info.packageName);

            String apkPath = packageManager.getApplicationInfo(packageName, 0).sourceDir;
            extraInfo.put("lastModified", (new File(apkPath)).lastModified());
        } catch (Exception e) {

        }

        return extraInfo;
    }

    /**
     * 获取 sys/class/net 中的文件
     *
     * @return
     */
    public static JSONArray getSysClassNet() {
        JSONArray arrays = new JSONArray();
        List<File> netFiles = new LinkedList<>();
        File[] interfaces = new File("/sys/class/net").listFiles();
        // Each interface entry is a link and is followed; below it only files named "address" or
        // "type" are collected and no link is followed; see getAllFiles.
        if (interfaces != null) {
            for (File netInterface : interfaces) {
                getAllFiles(netInterface, netFiles);
            }
        }
        // Each collected file becomes its own one-key object that maps the absolute path to the
        // text from ShellUtils.cat. The path is absolute, not canonical, so it keeps the
        // /sys/class/net/<interface>/... form.
        if (netFiles.size() > 0) {
            for (File netFile : netFiles) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(netFile.getAbsolutePath(), ShellUtils.cat(netFile.getAbsolutePath()));
                    arrays.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return arrays;
    }

    /**
     * Walks the tree depth-first and appends only files named "address" or "type". The start is
     * followed even if it is a link, but no link found below it is (in /sys they lead back up or
     * across the device tree). A directory that cannot be listed is skipped silently.
     */
    static public void getAllFiles(File root, List<File> list) {
        if (root == null || !root.exists()) {
            return;
        }
        // A file adds itself only when its name is exactly "address" or "type"; any other file
        // ends that branch.
        if (root.isFile()) {
            if ("address".equals(root.getName()) || "type".equals(root.getName())) {
                list.add(root);
            }
            return;
        }
        if (root.isDirectory()) {
            File[] files = root.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                try {
                    // A child is followed only if resolving it gives the same path as joining its
                    // name to the resolved parent, which fails for a link. For example, a child
                    // "device" that links elsewhere resolves to another path and is skipped. An
                    // IOException while resolving skips just that child after printing the trace.
                    if (file.getCanonicalFile().equals(new File(root.getCanonicalFile(), file.getName()))) {
                        getAllFiles(file, list);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public static long getMemoryInfo(final MemoryInfoType memoryInfoType) {
        long s = -1;
        RandomAccessFile raf = null;
        int kount = -1;
        // Returns the kB number from the chosen line of /proc/meminfo, or -1 when the file cannot
        // be opened or read. In the kernel's layout the first line is MemTotal and the second is
        // MemFree.
        switch (memoryInfoType) {
            case TOTAL_MEMORY:
                kount = 1;
                break;
            case FREE_MEMORY:
                kount = 2;
                break;
        }
        try {
            String log = null;
            raf = new RandomAccessFile("/proc/meminfo", "r");

            // readLine is called kount times, and only the last line read is kept. If the file
            // ends first, log becomes null and the parser returns -1.
            for (int i = 0; i < kount; i++) {
                log = raf.readLine();
            }
            s = getMemoryValueFromString(log);
        } catch (IOException e) {
            s = -1;
        } finally {
            // The file is closed in finally, whether parsing succeeded or not.
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e1) {
            }
        }
        return s;
    }

    // example : MemTotal:         416368 kB
    private static long getMemoryValueFromString(final String log) {
        if (log == null) {
            return -1;
        }
        String logTmp = "";
        // Every run of digits is matched and the last one is kept, so "MemTotal:         416368
        // kB" gives 416368.
        Matcher matcher = Pattern.compile("(\\d+)").matcher(log);
        while (matcher.find()) {
            logTmp = matcher.group(1);
        }
        return Long.parseLong(logTmp);
    }

    /**
     * 获取剩余存储空间
     *
     * @return
     */
    static public JSONObject externalStorageInfo() {
        JSONObject object = new JSONObject();
        File sdcardDir = Environment.getExternalStorageDirectory();
        // StatFs reports the primary external storage volume in bytes. availableBytes is what apps
        // may use, freeBytes also counts blocks reserved for the system, and totalBytes is the
        // size of the volume.
        StatFs sf = new StatFs(sdcardDir.getPath());
        try {
            object.put("availableBytes", sf.getAvailableBytes());
            object.put("freeBytes", sf.getFreeBytes());
            object.put("totalBytes", sf.getTotalBytes());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    static public String getLauncherPackageName(Context context) {
        if (context == null) {
            return "";
        }
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        final PackageManager pm = context.getPackageManager();
        // Resolves the home intent. The result is "" when there is no activity info or when the
        // match belongs to the package named "android" rather than an app, which is what the
        // system chooser resolves to.
        ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
        if (resolveInfo.activityInfo == null) {
            return "";
        }
        if (resolveInfo.activityInfo.packageName.equals("android")) {
            return "";
        } else {
            return resolveInfo.activityInfo.packageName;
        }
    }

    /**
     * 附近的热点扫描结果:ssid,bssid;ssid,bssid
     */
    public static String wifiScanResults(Context context) {
        if (context == null) {
            return "";
        }

        // Joins the latest scan results as "ssid,bssid" pairs separated by ";", with no trailing
        // separator. An empty list gives "", and any exception, such as a refused permission, also
        // gives "". No new scan is started.
        try {
            StringBuilder sb = new StringBuilder();
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> results = wifi.getScanResults();
            for (int i = 0; i < results.size(); i++) {
                final ScanResult result = results.get(i);
                sb.append(result.SSID).append(",").append(result.BSSID);
                if (i < results.size() - 1) {
                    sb.append(";");
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 蓝牙配对设备名称
     *
     * @param context
     * @return
     */
    public static String bluetoothBonded(Context context) {
        if (context == null) {
            return "";
        }
        try {
            // Builds "name,bondState,address,class,type" for each bonded device and joins the
            // devices with ";". The class is obtained by parsing the BluetoothClass text as
            // hexadecimal, so the text "5a020c" becomes 5898764.
            StringBuilder sb = new StringBuilder();
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = bluetoothManager.getAdapter();
            Set<BluetoothDevice> devices = adapter.getBondedDevices();
            Iterator<BluetoothDevice> it = devices.iterator();
            StringBuffer ss = new StringBuffer();
            while (it.hasNext()) {
                try {
                    // ss is cleared for each device, and a device whose formatting throws is
                    // skipped by continue before anything of it reaches sb.
                    ss.setLength(0);
                    BluetoothDevice s = it.next();
                    ss.append(s.getName()).append(",").append(s.getBondState()).append(",").append(s.getAddress()).append(",").append(Integer.parseInt(s.getBluetoothClass().toString(), 16))
                            .append(",").append(s.getType());
                    if (it.hasNext()) {

                        ss.append(";");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                sb.append(ss.toString());
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 传感器信息
     *
     * @param context
     * @return 字段以 "#A#" 分隔、传感器之间以 "#B#" 分隔的字符串
     */
    public static String sensorInfos(Context context) {
        if (context == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        final char splitCode1 = '#';
        final char splitcode2 = 'A';
        // The field separator "#A#" is built from its characters; entries are joined by the
        // literal "#B#".
        final String splitStr = new StringBuilder().append(splitCode1).append(splitcode2).append(splitCode1).toString();
        try {
            final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            final List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
            if (sensors != null) {
                for (int i = 0; i < sensors.size(); i++) {
                    Sensor sensor = sensors.get(i);
                    // Each entry has fourteen fields in a fixed order: name, type, version,
                    // vendor, maximum range, minimum delay, power, resolution, wake-up flag, FIFO
                    // reserved count, FIFO max count, string type, maximum delay and id. Fields
                    // that the API level cannot supply are left empty but keep their separators,
                    // so the field count is the same on every version.
                    sb.append(sensor.getName()).append(splitStr)//name
                            .append(sensor.getType()).append(splitStr)//type
                            .append(sensor.getVersion()).append(splitStr)//version
                            .append(sensor.getVendor()).append(splitStr)//vendor
                            .append(sensor.getMaximumRange()).append(splitStr)//maximum range
                            .append(sensor.getMinDelay()).append(splitStr)//minimum delay
                            .append(sensor.getPower()).append(splitStr)//power
                            .append(sensor.getResolution()).append(splitStr);//resolution
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        sb.append(sensor.isWakeUpSensor() ? "1" : "0");//wake up sensor
                    } else {
                        sb.append("");
                    }
                    sb.append(splitStr).append(sensor.getFifoReservedEventCount())//reserved event count
                            .append(splitStr).append(sensor.getFifoMaxEventCount())//max event count
                            .append(splitStr);//string type
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                        sb.append(sensor.getStringType());
                    } else {
                        sb.append("");
                    }
                    sb.append(splitStr);//max delay
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        sb.append(sensor.getMaxDelay());
                    } else {
                        sb.append("");
                    }
                    sb.append(splitStr);//sensor id
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        sb.append(sensor.getId());
                    } else {
                        sb.append("");
                    }

                    // "#B# only goes between entries, so one sensor produces no "#B#" and an empty
                    // list produces "".
                    if (i < sensors.size() - 1) {
                        sb.append("#B#");
                    }
                }
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取传感器采集的数据
     *
     * @param context
     * @param object
     * @return
     */
    public static String listenerSensor(Context context, final JSONObject object) {
        // Registers one listener on every sensor at the fastest rate and records readings from
        // eight sensor types as text. The calling thread blocks until the configured per-type
        // counts are reached or the timeout passes, and the listener is then unregistered. Each
        // line reads "<millis>#<type>#<wake>#v1#v2...", so values 1.0 and 2.0 from a non-wake-up
        // sensor end with "#0#1.0#2.0".
        final long[] num = {0};

        // Counts accepted readings per sensor type. The key is the type number as a string, so it
        // can be compared with the keys of the sensorNum object.
        final Map<String, Integer> hasNumMap = new LinkedHashMap<String, Integer>();

        // Holds the sensorNum types whose count has passed their limit. Once it has as many
        // entries as sensorNum has keys, the wait is released.
        final Set<String> hasFinish = new HashSet<>();

        final long timeStart = System.currentTimeMillis();

        final StringBuilder sb = new StringBuilder();
        try {
            SensorEventListener sensorEventListener = null;
            // Counted down when all configured types have finished; the listener captures this
            // same latch.
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            sensorEventListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    final int type = event.sensor.getType();
                    switch (type) {
                        case Sensor.TYPE_ACCELEROMETER: // 加速度
                        case Sensor.TYPE_MAGNETIC_FIELD: // 磁力
                        case Sensor.TYPE_ORIENTATION: // 方向
                        case Sensor.TYPE_GYROSCOPE: // 陀螺仪
                        case Sensor.TYPE_LIGHT: // 光线
                        case Sensor.TYPE_PRESSURE: // 压力
                        case Sensor.TYPE_PROXIMITY: // 距离
                        case Sensor.TYPE_GRAVITY: // 重力
                            // Readings with no values are neither recorded nor counted.
                            if (event.values != null && event.values.length >= 1) {
                                StringBuilder builder = new StringBuilder();
                                builder.append(System.currentTimeMillis() + "#" + type + "#"+(event.sensor.isWakeUpSensor()?"1":"0"));
                                for (float val : event.values) {
                                    builder.append("#" + val);
                                }
                                sb.append(builder.toString() + "\n");

                                num[0] += 1;
                                String key = String.valueOf(type);
                                if (!hasNumMap.containsKey(key)) {
                                    hasNumMap.put(key, 1);
                                } else {
                                    hasNumMap.put(key, hasNumMap.get(key) + 1);
                                }

                                if (object != null && object.has("sensorNum")) {
                                    int sensorValueNum = 0;
                                    JSONObject obj = object.optJSONObject("sensorNum");
                                    Iterator<String> it = obj.keys();
                                    while (it.hasNext()) {
                                        key = it.next();
                                        sensorValueNum = obj.optInt(key, 0);
                                        // A type finishes when its count is strictly above its
                                        // limit, so a limit of 3 needs four readings. A limit of 0
                                        // or less, or a non-numeric one, never finishes, and then
                                        // only the timeout ends the wait.
                                        if (sensorValueNum > 0 && hasNumMap.containsKey(key) && hasNumMap.get(key) > sensorValueNum) {
                                            hasFinish.add(key);
                                        }
                                    }
                                    // An empty sensorNum never releases the latch. Later events
                                    // may call countDown again, which has no effect once the count
                                    // is zero.
                                    if (obj.length() > 0 && hasFinish.size() == obj.length()) {
                                        countDownLatch.countDown();

                                        Log.w("aif", "sensor_countDownLatch");
                                    }
                                }

                            }
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {

                }
            };

            final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            final List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);

            if (sensors != null) {
                for (int i = 0; i < sensors.size(); i++) {
                    sensorManager.registerListener(sensorEventListener, sensors.get(i), SensorManager.SENSOR_DELAY_FASTEST);
                }
            }

            // Wait time in milliseconds: 1000 by default, sensorTime if given, and
            // sensorUploadInterval instead whenever it is non-zero. So {"sensorTime":500} waits
            // 500, and {"sensorTime":500,"sensorUploadInterval":2000} waits 2000.
            int timeSensor = 1000;
            if (object != null) {
                timeSensor = object.optInt("sensorTime", 1000);
                int sensorUploadInterval = object.optInt("sensorUploadInterval", 0);
                timeSensor = sensorUploadInterval == 0 ? timeSensor : sensorUploadInterval;
            }
            try {
                // An interrupt ends the wait early and is ignored; the listener is still
                // unregistered and whatever was collected is returned.
                countDownLatch.await(timeSensor, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ignored) {
            }

            sensorManager.unregisterListener(sensorEventListener);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // The log records the total count, the per-type counts and the elapsed time of the whole
        // collection.
        final long timeEnd = System.currentTimeMillis();
        Log.w("aif", "sensor_result, total: " + num[0] + ", items:" + new JSONObject(hasNumMap).toString() + ", time: " + (timeEnd - timeStart));

        return sb.toString();
    }

    public static int getScreenBrightness(Context context) {
        // Reads the system brightness setting; -1 when the context is null or the setting is
        // absent.
        if (context != null) {
            return Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, -1);
        }
        return -1;
    }

    public static String getSimOperatorIso(Context context) {
        if (context == null) {
            return "";
        }
        // The SIM country code is returned as given, without the upper-casing done in
        // getNetworkOperatorIso; "" on a null context or failure.
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            return manager.getSimCountryIso();
        } catch (Throwable e) {
        }
        return "";
    }

    public static String getBattery1(Context context) {
        // registerReceiver with a null receiver only returns the last sticky battery broadcast and
        // registers nothing. The percentage is level times 100 divided by scale, so level 57 with
        // scale 100 gives "57.0".
        if (context != null) {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = context.registerReceiver(null, ifilter);

            if (batteryStatus != null) {
                int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                return Float.toString(level * 100F / scale);
            }
        }
        return "";
    }

    public static String getBattery2(Context context) {
        // Same inputs as getBattery1, but divides before multiplying, so float rounding can make
        // the last digit differ from getBattery1 for the same level and scale.
        if (context != null) {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = context.registerReceiver(null, ifilter);

            if (batteryStatus != null) {
                int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                return Float.toString((float) level / scale * 100F);
            }
        }
        return "";
    }

    /**
     * 获取电量技术
     *
     * @param context
     * @return
     */
    public static String getBatteryTechnology(Context context) {
        // Returns the technology extra as given, which is null when the broadcast lacks it, and ""
        // when the context or the broadcast is missing.
        if (context != null) {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = context.registerReceiver(null, ifilter);

            if (batteryStatus != null) {
                String technology = batteryStatus.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
                return technology;
            }
        }
        return "";
    }

    /**
     * 获取电池状态
     *
     * @param context
     * @return
     */
    public static int getBatteryStatus(Context context) {
        // -1 when the context, the broadcast or the status extra is missing.
        if (context != null) {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = context.registerReceiver(null, ifilter);

            if (batteryStatus != null) {
                int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                return status;
            }
        }
        return -1;
    }

    /**
     * 获取电量
     *
     * @param context
     * @return
     */
    public static int getBatteryLevel2(Context context) {
        // Raw level without scaling; getBatteryScale gives the matching maximum.
        if (context != null) {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = context.registerReceiver(null, ifilter);

            if (batteryStatus != null) {
                return batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            }
        }
        return -1;
    }

    /**
     * 获取电池刻度
     *
     * @param context
     * @return
     */
    public static int getBatteryScale(Context context) {
        // Scale extra of the sticky battery broadcast, or -1 when any part is missing.
        if (context != null) {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = context.registerReceiver(null, ifilter);

            if (batteryStatus != null) {
                return batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            }
        }
        return -1;
    }

    /**
     * 获取电池电量
     *
     * @param context
     * @return
     */
    public static float getBatteryLevel(Context context) {
        // Fraction of level over scale, so 57 over 100 gives 0.57; -1.0 when the context or the
        // broadcast is missing.
        if (context != null) {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = context.registerReceiver(null, ifilter);

            if (batteryStatus != null) {
                return (float) batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) /
                        batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            }
        }
        return -1.0F;
    }

    /**
     * 获取电池的健康状态
     *
     * @param context
     * @return
     */
    public static int getBatteryHealth(Context context) {
        // Health extra from the sticky battery broadcast, or -1 when any part is missing.
        if (context != null) {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = context.registerReceiver(null, ifilter);

            if (batteryStatus != null) {
                return batteryStatus.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
            }
        }
        return -1;
    }

    /**
     * 获取电量插入的来源
     *
     * @param context
     * @return
     */
    public static int getBatteryPlugged(Context context) {
        // Plugged extra from the sticky battery broadcast, or -1 when any part is missing.
        if (context != null) {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = context.registerReceiver(null, ifilter);

            if (batteryStatus != null) {
                return batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            }
        }
        return -1;
    }

    /**
     * 获取电池的电压
     *
     * @param context
     * @return
     */
    public static int getBatteryVoltage(Context context) {
        // Voltage extra from the sticky battery broadcast, or -1 when any part is missing.
        if (context != null) {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = context.registerReceiver(null, ifilter);

            if (batteryStatus != null) {
                return batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
            }
        }
        return -1;
    }

    /**
     * 获取电池的温度
     *
     * @param context
     * @return
     */
    public static int getBatteryTemperature(Context context) {
        // Temperature extra from the sticky battery broadcast, or -1 when any part is missing.
        if (context != null) {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = context.registerReceiver(null, ifilter);

            if (batteryStatus != null) {
                return batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
            }
        }
        return -1;
    }

    /**
     * 获取电池总容量 mAh
     *
     * @param context
     * @return
     */
    public static String getBatteryCapacity(Context context) {
        // Builds the platform's internal power profile class by reflection with the context and
        // calls its getBatteryCapacity. A capacity of 4000 returns "4000.0". Any failure,
        // including an absent class or method, leaves 0 and returns "0.0".
        double batCapacity = 0;
        try {
            Object mPowerProfile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(context);

            batCapacity = (double)Class
                    .forName("com.android.internal.os.PowerProfile")
                    .getMethod("getBatteryCapacity")
                    .invoke(mPowerProfile);
        } catch (Exception ignored) {
        }
        return String.valueOf(batCapacity);
    }

    public static int getSimCardCount(Context context) {
        if (context == null) {
            return 0;
        }
        // Calls getSimCount on TelephonyManager by reflection. The result is 0 for a null context
        // and -1 when the method is missing, not accessible, or throws.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Class c = telephonyManager.getClass();
        try {
            Method method = c.getMethod("getSimCount");
            method.setAccessible(true);
            int count = (int) method.invoke(telephonyManager);
            return count;
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            return -1;
        }
    }

    /**
     * 有线耳机是否连接
     *
     * @param context
     * @return
     */
    public static boolean isWiredHeadsetOn(Context context) {
        // false for a null context; otherwise the answer comes straight from AudioManager.
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            return audioManager.isWiredHeadsetOn();
        }
        return false;
    }

    /**
     * 获取音量
     *
     * @param streamType AudioManager.STREAM_XXXX
     * @return
     */
    public static int getStreamVolume(Context context, int streamType) {
        // -1 means no context and -2 means no audio manager, which keeps both apart from real
        // volumes, since those are 0 or more.
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                return audioManager.getStreamVolume(streamType);
            } else {
                return -2;
            }
        }
        return -1;
    }

    /**
     * 获取音量最大值
     *
     * @param streamType AudioManager.STREAM_XXXX
     * @return
     */
    public static int getStreamMaxVolume(Context context, int streamType) {
        // Same -1 and -2 results as getStreamVolume.
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                return audioManager.getStreamMaxVolume(streamType);
            } else {
                return -2;
            }
        }
        return -1;
    }

    /**
     * 获取电话铃声模式
     *
     * @param context
     * @return
     */
    public static int getRingerMode(Context context) {
        // Same -1 and -2 results as getStreamVolume; otherwise the current ringer mode constant.
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                return audioManager.getRingerMode();
            } else {
                return -2;
            }
        }
        return -1;
    }

    static public JSONArray getInputMethodList(Context context) {
        // Collects the id of every installed input method, in the order returned. The context is
        // used without a null check.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);

        final List<InputMethodInfo> list = imm.getInputMethodList();
        JSONArray jsonArray = new JSONArray();
        for (InputMethodInfo info : list) {
            jsonArray.put(info.getId());
        }
        return jsonArray;
    }

    /**
     * 获取移动网络运营商名称
     */
    public static String getNetworkOperatorName(Context context) {
        if (context == null) {
            return "";
        }
        // "" for a null context or any throwable; otherwise the registered network operator's
        // name.
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            return manager.getNetworkOperatorName();
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * 获取SIM卡运营商代码
     */
    public static String getSimOperator(Context context) {
        if (context == null) {
            return "";
        }
        // "" for a null context or any throwable; otherwise the SIM operator code as returned.
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            return manager.getSimOperator();
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * 获取SIM卡运营商名称
     */
    public static String getSimOperatorName(Context context) {
        if (context == null) {
            return "";
        }
        // "" for a null context or any throwable; otherwise the SIM operator name as returned.
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            return manager.getSimOperatorName();
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * 获取移动网络运营商代码
     */
    public static String getNetworkOperator(Context context) {
        if (context == null) {
            return "";
        }
        // "" for a null context or any throwable; otherwise the registered network operator code.
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            return manager.getNetworkOperator();
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * 获取移动网络的国家ISO-3166代码
     */
    public static String getNetworkOperatorIso(Context context) {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            // The country code is upper-cased, so "us" becomes "US". A null from the manager
            // throws inside the try, and the result is "".
            return manager.getNetworkCountryIso().toUpperCase();
        } catch (Throwable e) {
        }
        return "";
    }

    public static boolean isRooted() {
        try {
            // Root is judged only by whether some directory on PATH contains an entry named "su";
            // any exception gives false.
            boolean isSu = searchPathForBinary("su");
            return isSu;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean searchPathForBinary(String binaryName) {
        String pathSeparator = ":";
        String pathEnv = System.getenv("PATH");
        if (pathEnv != null) {
            // PATH is split on ":", and each part that is an existing directory is listed. For
            // example, "/sbin:/system/bin" checks both directories and stops at the first match.
            // Unreadable directories are skipped, and an unset PATH gives false.
            String[] values = pathEnv.split(pathSeparator);
            int i = 0, size = values.length;
            while (i < size) {
                String value = values[i++];
                File fullPath = new File(value);
                if (fullPath.exists() && fullPath.isDirectory()) {
                    File[] files = fullPath.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            if (file.getName().equals(binaryName)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    public static String showMacAddress() {
        // Produces one "[name: AA:BB:...]" line per interface with a non-empty hardware address,
        // each ending in a newline, and logs the same pair. Interfaces without an address are
        // skipped, and an exception keeps the lines built so far.
        StringBuffer sb = new StringBuffer();
        Enumeration<NetworkInterface> interfaces = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return "";
            }
            while (interfaces.hasMoreElements()) {
                NetworkInterface nif = interfaces.nextElement();
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    builder.append(String.format("%02X:", b));
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                String value = builder.toString();
                sb.append("[" + nif.getName() + ": " + value + "]\n");
                Log.d("ROM_INFO", "    interfaceName=" + nif.getName() + ", mac=" + value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 获取所有网络接口的名称、mac 和地址信息
     *
     * @return
     */
    public static JSONArray getNetworkInterfaces() {
        // Builds one object per interface with "name", an optional "mac" in the same colon format
        // as showMacAddress, and "inetAddress" entries. Each entry has the host name and host
        // address, plus the broadcast address when one exists.
        JSONArray arrays = new JSONArray();
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return arrays;
            }
            while (interfaces.hasMoreElements()) {
                NetworkInterface nif = interfaces.nextElement();
                List<InterfaceAddress> interfaceAddresses = nif.getInterfaceAddresses();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", nif.getName());
                byte[] mac = nif.getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (byte b : mac) {
                        builder.append(String.format("%02X:", b));
                    }
                    if (builder.length() > 0) {
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    jsonObject.put("mac", builder.toString());
                }
                for (InterfaceAddress interfaceAddress : interfaceAddresses) {
                    InetAddress inetAddress = interfaceAddress.getAddress();
                    JSONObject addressObj = new JSONObject();
                    // getHostName can start a reverse lookup, so this step may block on the
                    // network.
                    addressObj.put("hostName", inetAddress.getHostName());
                    addressObj.put("hostAddress", inetAddress.getHostAddress());
                    InetAddress broadcast = interfaceAddress.getBroadcast();
                    if (broadcast != null) {
                        addressObj.put("broadcast_hostAddress", broadcast.getHostAddress());
                    }
                    // One address stays an object; several become an array of them.
                    jsonObject.accumulate("inetAddress", addressObj);
                }
                arrays.put(jsonObject);
            }
        } catch (Exception e) {
            // An exception stops the walk, and the interfaces collected before it are returned.
            e.printStackTrace();
        }
        return arrays;
    }

    /**
     * 通过异常堆栈检测 Xposed
     *
     * @return
     */
    public static boolean isXposedExistByThrow() {
        try {
            // Throws and catches an exception only to read the current call stack. Returns true if
            // any frame's class name contains the fixed package prefix.
            throw new Exception("gg");
        } catch (Exception e) {
            StackTraceElement[] stackTrace = e.getStackTrace();
            for (StackTraceElement stackTraceElement : stackTrace) {
                if (stackTraceElement.getClassName()
                        .contains("de.robv.android.xposed")) {
                    return true;
                }
            }
            return false;
        }
    }

    public static boolean isFridaExist() {
        BufferedReader br = null;
        try {
            // Reads this process's memory map file line by line for the substring in the literal.
            // Returns true at the first match and false at end of file or on any error; the reader
            // is closed in finally.
            br = new BufferedReader(new FileReader("/proc/self/maps"));

            String line;
            while ((line = br.readLine()) != null) {
                if (line.contains("frida")) {
                    return true;
                }
            }

            return false;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * USB 调试 (ADB) 是否开启
     *
     * @param context
     * @return
     */
    static public Boolean isAdbEnabled(final Context context) {
        // The ADB setting is read from Settings.Secure below API 17 and from Settings.Global from
        // API 17 on. The result is true for 1, false for any other value or when unset, and null
        // when the read throws, so callers must handle null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return oldAdbStatus(context);
        } else {
            return newAdbStatus(context);
        }
    }

    static private Boolean oldAdbStatus(Context context) {
        Boolean adbStatus = null;
        // Reads through the application context's resolver; adbStatus stays null if getInt throws.
        try {
            adbStatus = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ADB_ENABLED, 0) == 1;
        } catch (Exception e) {
        }

        return adbStatus;
    }

    static private Boolean newAdbStatus(Context context) {
        Boolean adbStatus = null;
        // Same as oldAdbStatus but reads from Settings.Global; null if getInt throws.
        try {
            adbStatus = Settings.Global.getInt(context.getApplicationContext().getContentResolver(),
                    Settings.Global.ADB_ENABLED, 0) == 1;
        } catch (Exception e) {
        }
        return adbStatus;
    }

    /**
     * 获取SIM 卡的状态码
     *
     * @param context
     * @return
     */
    public static String readSIMCard(Context context) {
        try {
            if (context == null) {
                return "";
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Returns the SIM state constant as decimal text, so state 5 gives "5"; "" for a null
            // context or any exception.
            return "" + telephonyManager.getSimState();
        } catch (Exception e) {
            return "";
        }
    }

    public static JSONObject installReferrer(Context context) {
        final JSONObject result = new JSONObject();
        try {
            // Connects to the install referrer service, fills the result in the setup callback,
            // and blocks the caller for up to three seconds before ending the connection. The
            // latch is counted down only after every field is put, so a non-OK response, a
            // RemoteException or a JSONException makes the wait run its full three seconds, and
            // the object can be empty or partial.
            final InstallReferrerClient mReferrerClient = InstallReferrerClient.newBuilder(context).build();
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            mReferrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        try {
                            ReferrerDetails response = mReferrerClient.getInstallReferrer();

                            result.put("install_referrer", response.getInstallReferrer());
                            result.put("referrer_click_timestamp_seconds", response.getReferrerClickTimestampSeconds());
                            result.put("referrer_click_timestamp_server_seconds", response.getReferrerClickTimestampServerSeconds());
                            result.put("install_begin_timestamp_seconds", response.getInstallBeginTimestampSeconds());
                            result.put("install_begin_timestamp_server_seconds", response.getInstallBeginTimestampServerSeconds());
                            result.put("install_version", response.getInstallVersion());
                            result.put("google_play_instant", response.getGooglePlayInstantParam());

                            countDownLatch.countDown();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {

                }
            });
            try {
                countDownLatch.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The connection is ended after the wait, whether or not the callback arrived.
            mReferrerClient.endConnection();
        } catch (Throwable e) {

        }

        return result;
    }

    static private String judgeProvider(LocationManager locationManager) {
        if (locationManager == null) {
            return null;
        }
        // Among enabled providers, network is preferred over GPS; null when neither is enabled,
        // which location treats as no provider.
        List<String> prodiverlist = locationManager.getProviders(true);
        if (prodiverlist.contains(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        } else if (prodiverlist.contains(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        return null;
    }

    /**
     * 位置信息
     *
     * @param context
     * @return
     */
    public static double[] location(Context context) {
        // Holds {latitude, longitude} from the chosen provider's last known fix. It stays {0.0,
        // 0.0} for a null context, no usable provider, no cached fix, or an exception such as a
        // refused permission. No fresh fix is requested.
        double[] location = new double[2];

        if (context == null) {
            return location;
        }

        LocationManager locationManager;
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                String provider = judgeProvider(locationManager);
                if (!TextUtils.isEmpty(provider)) {
                    Location locationResult = locationManager.getLastKnownLocation(provider);
                    if (locationResult != null) {
                        location[0] = locationResult.getLatitude();
                        location[1] = locationResult.getLongitude();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return location;
    }

    /**
     * 获取周边基站:rssi,lac,cid,psc,netType
     * @param context
     * @return
     */
    public static String neighboringCellInfo(Context context) {
        if (context == null) {
            return "";
        }
        // Entries "rssi,lac,cid,psc,netType" are joined by ";" with none trailing. Any throwable,
        // including one from a null list, gives "".
        StringBuilder builder = new StringBuilder();
        TelephonyManager telephonyManager = null;
        try {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                List<NeighboringCellInfo> infos = telephonyManager.getNeighboringCellInfo();
                for (int i = 0; i < infos.size(); i++) {
                    NeighboringCellInfo info = infos.get(i);
                    builder.append(info.getRssi()).append(",")
                            .append(info.getLac()).append(",")
                            .append(info.getCid()).append(",")
                            .append(info.getPsc()).append(",")
                            .append(info.getNetworkType());
                    if (i < infos.size() - 1) {
                        builder.append(";");
                    }
                }
            }
            return builder.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * 获取电话cid:ci,lac
     * @param context
     * @return
     */
    public static int[] cidAndLac(Context context) {
        // A GSM location gives {cid, lac}; any other location is cast to CdmaCellLocation and
        // gives {base station id, network id}. The defaults {0,0} remain for a null context or
        // location, and an exception is printed and leaves the array as it was.
        int[] cidAndLac = {0,0};
        if (context == null) {
            return cidAndLac;
        }
        TelephonyManager mTelephony = null;
        try {
            mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (mTelephony != null) {
                CellLocation cellLocation = mTelephony.getCellLocation();
                if (cellLocation != null) {
                    if (cellLocation instanceof GsmCellLocation) {
                        GsmCellLocation mCellLocation = (GsmCellLocation) cellLocation;
                        int cid = mCellLocation.getCid();// 基站id
                        int lac = mCellLocation.getLac();// 位置区域码
                        cidAndLac[0] = cid;
                        cidAndLac[1] = lac;
                    } else {
                        CdmaCellLocation mCellLocation = (CdmaCellLocation) cellLocation;
                        int bid = mCellLocation.getBaseStationId();
                        int nid = mCellLocation.getNetworkId();
                        cidAndLac[0] = bid;
                        cidAndLac[1] = nid;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cidAndLac;
    }

    public static int getPhoneCount(Context context) {
        if (context == null) {
            return 0;
        }
        // Uses getPhoneCount from API 23. Older versions, a null context or an exception give 0.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return telephonyManager.getPhoneCount();
            }
        } catch (Exception e) {
        }
        return 0;
    }

    public static int getPhoneType(Context context) {
        if (context == null) {
            return 0;
        }
        // 0 for a null context or on exception; otherwise the phone type constant as returned.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getPhoneType();
        } catch (Exception e) {
            return 0;
        }
    }

    public static int isWifi(Context context) {
        if (context == null) {
            return 0;
        }
        // Returns the active network's type constant rather than a yes or no. 0 when there is no
        // active network, no context, or on exception.
        try {
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = mgr.getActiveNetworkInfo();
            if (info != null) {
                return info.getType();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getNetworkSubType(Context context) {
        if (context == null) {
            return "";
        }
        // Subtype name of the active network, or "" when there is none, no context, or on
        // exception.
        try {
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = mgr.getActiveNetworkInfo();
            if (info != null) {
                return info.getSubtypeName();
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 获取设备软件版本号
     *
     * @param context
     * @return
     */
    public static String deviceSvn(Context context) {
        if (context == null) {
            return "";
        }
        // getDeviceSoftwareVersion may return null, which is passed on unchanged; the initial ""
        // stays when the call throws.
        String imeisv = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            imeisv = telephonyManager.getDeviceSoftwareVersion();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return imeisv;
    }

    public static String getWebViewUserAgent(final Context context) {
        // From API 19 the default user agent is read directly. Below that, a WebView is created on
        // the main looper, because WebView must be built on the main thread. The caller waits up
        // to five seconds, and on timeout "" is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return WebSettings.getDefaultUserAgent(context);
        }
        // A single-element array, so the posted task can store the value that this method returns.
        final String[] userAgent = {""};
        final CountDownLatch cdl = new CountDownLatch(1);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                WebView webView = new WebView(context);
                userAgent[0] = webView.getSettings().getUserAgentString();
                cdl.countDown();
            }
        });

        try {
            cdl.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
        }

        return userAgent[0];
    }

    public static JSONObject getWebviewVersionInfo(Context context) {
        if (context == null) {
            return new JSONObject();
        }

        // Checks two WebView package names and adds a key only for each one that is installed. The
        // version code is stored as text under "versonCode", next to the version name. A missing
        // package is skipped silently, so the result can be empty.
        String pkgNames[] = {"com.android.webview", "com.google.android.webview"};

        JSONObject jsonObject = new JSONObject();
        for (String pkgName : pkgNames) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
                JSONObject obj = new JSONObject();
                obj.put("versonCode", String.valueOf(packageInfo.versionCode));
                obj.put("versionName", packageInfo.versionName);

                jsonObject.put(pkgName, obj);
            } catch (Exception e) {
            }
        }
        return jsonObject;
    }
}
