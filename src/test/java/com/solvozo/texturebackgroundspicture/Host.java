/*
 * Base class for the Robolectric tests: it resets static state before each test and supplies
 * helpers that act as the app's host. The helpers read and write the "jacques" preferences, launch
 * WallpaperActivity and drain the main looper, and build cached settings and ad slot strings. pref
 * returns "" for a missing key, so comparisons of stored texts never see null.
 */
package com.solvozo.texturebackgroundspicture;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the tests do as the app's host, and the reset of static state that Robolectric keeps between tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
    /**
     * First value seen for each plain static field, captured on the first reset and restored on
     * every later one.
     */
    private static final Map<Field, Object> initial = new HashMap<Field, Object>();

    @Before
    public void resetStatics() throws Exception {
        // Collections and JsonObjects are emptied in place, which works even on final fields.
        // Other non-final statics are put back to their first-seen value, and final fields of
        // other types are left alone.
        for (Class<?> c : new Class<?>[] {AdManager.class, UnityAds.class, FirebaseDatabase.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
                    continue;
                }
                f.setAccessible(true);
                Object value = f.get(null);
                if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (value instanceof JsonObject) {
                    ((JsonObject) value).entrySet().clear();
                } else if (!Modifier.isFinal(f.getModifiers())) {
                    if (!initial.containsKey(f)) {
                        initial.put(f, value);
                    }
                    f.set(null, initial.get(f));
                }
            }
        }
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("jacques", Context.MODE_PRIVATE);
    }

    static String pref(String key) {
        return prefs().getString(key, "");
    }

    /** An earlier launch, so that the bundled settings are in the preferences. */
    static void launchedBefore() {
        // create() alone runs onCreate without starting or resuming the activity.
        Robolectric.buildActivity(WallpaperActivity.class).create();
    }

    static WallpaperActivity launch() {
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        // Idling runs whatever setup posted to the main looper before the test reads the activity.
        idle();
        return activity;
    }

    static WallpaperActivity launchWith(RemoteConfig config) {
        // Cached under market(), the version a launch records, before the activity is built so its
        // start reads this config.
        cache(market(), config);
        return launch();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 seconds of wall time, idling the main looper and yielding so
        // background work such as a bitmap decode can finish; throws AssertionError on timeout.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.yield();
        }
    }

    static void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The settings record as the app's owner puts it on the server. */
    static void putRecord(long version, RemoteConfig config) {
        ConfigRecord record = new ConfigRecord();
        record.sensory = version;
        record.confident = config;
        // The database path joins the texts stored under "nuggets" and "shifting".
        FirebaseDatabase.getInstance().getReference(pref("nuggets") + pref("shifting")).setValue(record);
    }

    /** The settings cached by the earlier launch: the bundled defaults. */
    static RemoteConfig cached() {
        return new Gson().fromJson(pref("easy"), RemoteConfig.class);
    }

    static void cache(long version, RemoteConfig config) {
        // Writes the JSON under "easy" and the version under "gallery", the keys that cached() and
        // GalleryTest read.
        prefs().edit().putString("easy", new Gson().toJson(config)).putLong("gallery", version).apply();
    }

    /** A slot that passes every check: far below both daily limits, every call in the cycle, no cap. */
    static String slot(String networkKey, long wait, String adInfo) {
        // In slot order: thresholdA 50, waitTime wait, thresholdB 50, windowStart 0, windowSize 1,
        // windowLimit 1000000, then the network name stored under networkKey and the ad info, as
        // variant parses them.
        return "50, " + wait + ", 50, 0, 1, 1000000, " + pref(networkKey) + ", " + adInfo;
    }

    static long market() {
        // Long.parseLong throws NumberFormatException until "market" has been stored by a launch.
        return Long.parseLong(pref("market"));
    }
}
