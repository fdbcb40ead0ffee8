/*
 * Static Android helpers: device and OS facts, unit conversion, toasts posted to the UI thread, a
 * proxy check, and readers for key/value text kept in the installed package's META-INF folder or
 * in assets. getChannelId builds on readMetaInfoValue, which builds on readMetaInfo, and
 * readAssetProperties builds on readAssetText. Calls share no state beyond the constant fields.
 */
package com.xm.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 工具类
 */
public final class AppUtils {
    private static String logTag = "XMUtils";
    /**
     * Name of the META-INF entry that getChannelId reads; its Cpsid key holds the channel.
     */
    private static final String channelFileName = "xm_id.txt";
    private static String defaultChannel = "default";
    private static final String cpsidKey = "Cpsid";

    /**
     * setFinishOnTouchOutside exists only from API 11, so the check skips the call on older
     * releases.
     */
    @SuppressLint("NewApi")
    public static void disableTouchOutsideFinish(Activity activity) {
        if (Build.VERSION.SDK_INT > 10) {
            activity.setFinishOnTouchOutside(false);
        }
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static void showToast(final Activity activity, final String message) {
        // The toast is posted to the UI thread, so callers on any thread can use this method.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static void runOnMainThread(Activity activity, Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    /**
     * 按字符串自然顺序比较
     */
    public static final class StringKeyComparator implements Comparator<Object> {
        private static int compareKeys(String first, String second) {
            return first.compareTo(second);
        }

        @Override
        public int compare(Object first, Object second) {
            // Both arguments are cast to String, so a key of any other type throws
            // ClassCastException. The order matches String's natural order.
            return ((String) first).compareTo((String) second);
        }
    }

    /**
     * dp to px
     * 
     * @param context
     * @param dipValue
     * @return
     */
    public static int dpToPx(Context context, int dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds non-negative results to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5 px. Negative results are truncated toward zero instead.
        return (int) (0.5F + dipValue * density);
    }

    /**
     * 获取状态栏高度
     * 
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension. getIdentifier returns 0 when that
        // dimension is absent, and this method maps that case to -1.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : -1;
    }

    /**
     * 获得设备ID
     * 
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {

        // The result starts empty, so any exception thrown below yields an empty string.
        String s = "";
        try {
            /* 获取固定码抽出 */
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            // 有的平板设备通过这种方式获取的设备号是一串0，这里过滤掉
            if (deviceId == null || "".equals(deviceId) || deviceId.contains("000000") || deviceId.length() < 7) {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                deviceId = wifi.getConnectionInfo().getMacAddress();
                if (deviceId == null || "".equals(deviceId)) {
                    String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    if (androidId != null && !"".equals(androidId)) {
                        return androidId;
                    }
                    return "";
                }
            }
            // Reached with either the accepted telephony id or a non-empty MAC address.
            s = deviceId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 获得操作系统的版本
     * 
     * @return
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 集合字典按key排序并返回一个新的字典
     * 
     * @param dict
     * @return
     */
    public static TreeMap<String, String> sortedCopy(TreeMap<String, String> dict) {
        // Copies every entry into a new map ordered by StringKeyComparator and leaves the input
        // map unchanged.
        TreeMap<String, String> sortedDict = new TreeMap<String, String>(new StringKeyComparator());
        sortedDict.putAll(dict);
        return sortedDict;
    }

    /**
     * 读取meta info-根据key值读取信息
     * 
     * @param context
     * @param fileName
     * @param MetaKey
     * @return
     */
    private static String readMetaInfoValue(Context context, String fileName, String MetaKey) {
        HashMap<String, String> metaInfo = readMetaInfo(context, fileName);
        if (metaInfo != null && metaInfo.size() > 0) {
            // Linear scan comparing each key with MetaKey. Null is returned when the file is
            // absent, holds no pairs, or lacks the key.
            for (String key : metaInfo.keySet()) {
                if (MetaKey.equals(key))
                    return metaInfo.get(key);
            }
        }
        return null;
    }

    /**
     * 读取meta info
     * 
     * @param context
     * @param fileName
     * @return
     */
    @SuppressWarnings("resource")
    public static HashMap<String, String> readMetaInfo(Context context, String fileName) {
        ZipFile zipfile = null;
        ZipEntry zipEntry = null;
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        // Entry path inside the package; for example, xm_id.txt becomes META-INF/xm_id.txt.
        String entryName = "META-INF/" + fileName;
        try {
            // sourceDir is the installed package file, opened as a zip archive so the entry can be
            // read directly.
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            String name = null;
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (entry.getName().equals(entryName)) {
                    zipEntry = entry;
                    name = entry.getName();
                    break;
                }
            }
            // name is set only when the entry was found. A size of 0, or -1 when the size is
            // unknown, skips reading and leads to null.
            if (!TextUtils.isEmpty(name) && zipEntry.getSize() > 0) {
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        zipfile.getInputStream(zipEntry)));
                String line = null;
                HashMap<String, String> metaList = new HashMap<String, String>();
                while ((line = br.readLine()) != null) {
                    // All spaces are removed and the line is split at the first '=' only, so
                    // "Cpsid = a=b" gives key Cpsid and value a=b. Lines without '=' are skipped,
                    // and a repeated key keeps its last value.
                    String kv = line.replaceAll(" ", "").replace("\n", "");
                    String[] kvArr = kv.split("=", 2);
                    if (kvArr != null && kvArr.length >= 2) {
                        metaList.put(kvArr[0], kvArr[1]);
                    }
                }
                br.close();
                // An entry with no key/value lines returns null rather than an empty map, as does
                // any failure.
                if (metaList.size() > 0) {
                    return metaList;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The archive is closed whether parsing finished, returned early, or threw.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
    
    /**
     * 读取推广渠道号
     * @param context 上下文
     */
    public static String getChannelId(Context context) {
        String channel = readMetaInfoValue(context,channelFileName,cpsidKey);
        // A missing file, missing key or empty value all fall back to "default".
        return TextUtils.isEmpty(channel) ? defaultChannel : channel;
    }


    public static boolean isProxyEnabled(Context context) {
        String host;
        int port;
        // Below API 14 the android.net.Proxy getters are used. From API 14 on, the JVM system
        // properties http.proxyHost and http.proxyPort are read instead.
        if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            host = Proxy.getHost(context);
            port = Proxy.getPort(context);
        } else {
            host = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            // An unset port becomes -1, which means no proxy. A non-numeric value throws
            // NumberFormatException out of this method.
            port = Integer.parseInt(portStr == null ? "-1" : portStr);
        }
        // A proxy is reported only when the host is non-empty and the port is not -1.
        if (!TextUtils.isEmpty(host) && (port != -1)) {
            // Proxy detected....!
            return true;
        }
        return false;
    }

    /**
     * 读取资产文件，并返回文本内容
     * 
     * @param context
     *            上下文
     * @param name
     *            文件名称
     */
    public static String readAssetText(Context context, String name) {
        String content = "";
        try (InputStream inputStream = context.getAssets().open(name)) {
            // available() is taken as the whole asset length, a single read fills the buffer, and
            // the bytes are decoded as UTF-8.
            int size = inputStream.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            content = new String(buffer, "utf8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returns an empty string if the asset cannot be opened or read. The stream is closed by
        // try-with-resources.
        return content;
    }

    /**
     * 读取资产文件，并返回配置类型数据
     * 
     * @param context
     *            上下文
     * @param name
     *            文件名称
     */
    public static Map<String, String> readAssetProperties(Context context, String name) {
        Map<String, String> map = new HashMap<String, String>();
        // A missing asset yields an empty string, and so an empty map.
        String propertiesText = readAssetText(context, name);
        Log.d(logTag, "获取配置文件数据：" + propertiesText);
        Properties properties = new Properties();
        try {
            properties.load(new StringReader(propertiesText));
        } catch (IOException e) {
            e.printStackTrace();
        }
        Set<Entry<Object, Object>> set = properties.entrySet();
        for (Entry<Object, Object> entry : set) {
            // Keys and values are trimmed. If two keys trim to the same string, the one Properties
            // iterates first is kept, and that order is unspecified.
            String key = entry.getKey().toString().trim();
            String value = entry.getValue().toString().trim();
            if (!map.containsKey(key)) {
                map.put(key, value);
            }
        }
        return map;
    }
}
