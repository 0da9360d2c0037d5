/*
 * Checks DeviceInfoUtils' device queries against values this test sets through Robolectric
 * shadows. Calls that read /sys files or network interfaces are instead checked against the same
 * sources read directly in Java, so those checks pass on whatever machine runs them. The
 * /sys/class/net walk runs on a worker thread with a timeout, so a walk that never ends fails the
 * test. The install referrer test registers a fake Google Play package and service, then runs the
 * main looper while the call waits on a worker thread.
 */
package com.talnelio.get;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** DeviceInfoUtils' public calls return this device's values. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void screenMemoryStorageBatteryNetworkAndPackages() throws Exception {
        // xhdpi is 320 dpi, two pixels per dp, so 360 dp gives 720 px and 640 dp gives 1280 px.
        assertEquals(720, DeviceInfoUtils.getWidthPixels4wm(app));
        assertEquals(1280, DeviceInfoUtils.getHeightPixels4wm(app));
        assertEquals(320, DeviceInfoUtils.getDensityDpi4display4wm(app));

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB total and 1 GiB free, both in bytes; the calls must return them unchanged.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(4L << 30, DeviceInfoUtils.getTotalMem(app));
        assertEquals(1L << 30, DeviceInfoUtils.getAvailMem(app));

        // Expected in KiB: the size of the cache directory's volume divided by 1024.
        assertEquals(app.getCacheDir().getTotalSpace() / 1024, DeviceInfoUtils.getTotalSpace(app, "INTERNAL"));

        // Sent as sticky, so the intent is kept after sending and can be read back: level 57 on a
        // scale of 100.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        assertEquals(57, DeviceInfoUtils.getBatteryLevel2(app));
        // The second call gives the same level, as the text of a float.
        assertEquals("57.0", DeviceInfoUtils.getBattery1(app));

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        // isWifi returns the active network's type constant, not a boolean.
        assertEquals(ConnectivityManager.TYPE_WIFI, DeviceInfoUtils.isWifi(app));

        assertEquals(app.getPackageName(), DeviceInfoUtils.getPackageInfo(app, app.getPackageName()).getString("packageName"));
        // Registers a HOME-category activity of com.example.home, so the launcher query has
        // exactly one answer.
        android.content.pm.ResolveInfo home = new android.content.pm.ResolveInfo();
        home.activityInfo = new android.content.pm.ActivityInfo();
        home.activityInfo.packageName = "com.example.home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        assertEquals("com.example.home", DeviceInfoUtils.getLauncherPackageName(app));
    }

    @Test
    public void cpuFilesAreReadThroughTheShell() throws Exception {
        // Always eight entries, cpu0 to cpu7, whatever the CPU count; an unreadable file gives an
        // empty string, and newlines are removed.
        JSONArray ids = DeviceInfoUtils.get_physical_package_id();
        assertEquals(8, ids.length());
        for (int i = 0; i < 8; i++) {
            File f = new File("/sys/devices/system/cpu/cpu" + i + "/topology/physical_package_id");
            String expected = f.canRead() ? new String(Files.readAllBytes(f.toPath())).replace("\n", "") : "";
            assertEquals(expected, ids.getString(i));
        }
        // list() gives null when the cpufreq folder is missing, and then the result must be empty;
        // otherwise it has one key per folder entry.
        String[] policies = new File("/sys/devices/system/cpu/cpufreq/").list();
        JSONObject freq = DeviceInfoUtils.getInCpuCpufreq("cpuinfo_max_freq");
        assertEquals(policies == null ? 0 : policies.length, freq.length());
        for (String policy : policies == null ? new String[0] : policies) {
            assertTrue(freq.has(policy));
        }
    }

    @Test
    public void sysClassNetEndsAndHoldsTheLoopbacksAddressAndType() throws Exception {
        // Links below an interface (subsystem, device) lead round /sys; the walk must not follow them.
        JSONArray net = Executors.newSingleThreadExecutor().submit(DeviceInfoUtils::getSysClassNet)
                .get(30, TimeUnit.SECONDS);
        // Counts lo's address and type keys across all entries. Exactly two means each one appears
        // once, holding the raw file text, trailing newline included.
        int found = 0;
        for (int i = 0; i < net.length(); i++) {
            for (String name : new String[] {"address", "type"}) {
                String key = "/sys/class/net/lo/" + name;
                if (net.getJSONObject(i).has(key)) {
                    assertEquals(new String(Files.readAllBytes(new File(key).toPath())), net.getJSONObject(i).getString(key));
                    found++;
                }
            }
        }
        assertEquals(2, found);
    }

    @Test
    public void networkInterfacesKeepEveryAddress() throws Exception {
        JSONArray nifs = DeviceInfoUtils.getNetworkInterfaces();
        for (int i = 0; i < nifs.length(); i++) {
            JSONObject nif = nifs.getJSONObject(i);
            Object got = nif.opt("inetAddress");
            // inetAddress may be absent, a single object or an array; each form is turned into a
            // count that must match the interface's number of addresses.
            int n = got == null ? 0 : got instanceof JSONArray ? ((JSONArray) got).length() : 1;
            assertEquals(NetworkInterface.getByName(nif.getString("name")).getInterfaceAddresses().size(), n);
        }
    }

    @Test
    public void installReferrerComesFromGooglePlayThroughTheServedClient() throws Exception {
        // Without Google Play the call gives an empty object once its wait has run out.
        assertEquals(0, DeviceInfoUtils.installReferrer(app).length());

        // A Google Play package must be installed for the referrer call to find it.
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        play.versionCode = 80837300;
        play.applicationInfo = new ApplicationInfo();
        play.applicationInfo.packageName = play.packageName;
        shadowOf(app.getPackageManager()).installPackage(play);
        // The service and its bind-action filter let an implicit bind to Play resolve to this
        // component.
        ComponentName service = new ComponentName(play.packageName,
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        // Binding to the component returns this Stub, whose c method answers every request with a
        // fixed referrer and click time.
        shadowOf(app).setComponentNameAndServiceForBindService(service, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle answer = new Bundle();
                answer.putString("install_referrer", "utm_source=fb&utm_medium=ad");
                answer.putLong("referrer_click_timestamp_seconds", 1700000000L);
                return answer;
            }
        });

        // The call waits for the service, whose connection arrives on the main looper.
        Future<JSONObject> call = Executors.newSingleThreadExecutor().submit(() -> DeviceInfoUtils.installReferrer(app));
        // Waits up to 5 s, idling the main looper every 5 ms so the service connection, which is
        // posted there, reaches the waiting call.
        long end = System.currentTimeMillis() + 5000;
        while (!call.isDone() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        JSONObject referrer = call.get();
        assertEquals("utm_source=fb&utm_medium=ad", referrer.getString("install_referrer"));
        assertEquals(1700000000L, referrer.getLong("referrer_click_timestamp_seconds"));
    }
}
