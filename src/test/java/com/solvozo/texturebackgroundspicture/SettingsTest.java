/*
 * Checks how a launch settles the cached RemoteConfig against the record at pref("nuggets") +
 * pref("shifting") in the stub database's process-wide JSON tree, and which ad slots a launch acts
 * on. remote() reads that record back and applied() reads the "digestion" flag that applying a
 * debug config sets. Each test first calls launchedBefore(), then stores records and caches and
 * launches, then checks prefs, the record and AdManager.
 */
package com.solvozo.texturebackgroundspicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SettingsTest extends Host {

    /**
     * Returns null when nothing is stored at the path, because the snapshot of a missing node
     * converts to null; a one-slot array carries the value out of the anonymous listener.
     */
    private static ConfigRecord remote() {
        final ConfigRecord[] record = new ConfigRecord[1];
        FirebaseDatabase.getInstance().getReference(pref("nuggets") + pref("shifting")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                record[0] = dataSnapshot.getValue(ConfigRecord.class);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The read is delivered by a task posted to the main looper, so record[0] stays null until
        // idle() lets that task run.
        idle();
        return record[0];
    }

    /** Defaults with debug toasts on: applying them is seen as "digestion". */
    private static RemoteConfig debugConfig() {
        RemoteConfig config = cached();
        config.javin = pref("sullivan");
        return config;
    }

    /**
     * Without the flag the default false means no apply that set it was seen.
     */
    private static boolean applied() {
        return prefs().getBoolean("digestion", false);
    }

    @Test
    public void syncOnStartUploadsReplacesOrAppliesTheCache() {
        // First round: with nothing stored remotely, a launch with a debug cache at market()
        // leaves a record whose sensory is market() and whose confident.javin is pref("fringe").
        launchedBefore();
        RemoteConfig plain = cached();
        installPlayServices();
        assertNull(remote());
        cache(market(), debugConfig());
        launch();
        assertEquals(market(), remote().sensory);
        assertEquals(pref("fringe"), remote().confident.javin);
        assertTrue(applied());

        // Second round: a remote record one version ahead of the cache ends up stored as
        // "gallery".
        cache(market(), plain);
        putRecord(market() + 1, debugConfig());
        launch();
        assertEquals(market() + 1, prefs().getLong("gallery", 0));
        assertTrue(applied());

        // Third round: with equal versions, the debug cache is still applied and kept.
        putRecord(market(), plain);
        cache(market(), debugConfig());
        launch();
        assertTrue(applied());
        assertEquals(pref("sullivan"), cached().javin);
    }

    @Test
    public void withoutNetworkOrPlayServicesTheCacheIsApplied() {
        launchedBefore();
        putRecord(market() + 1, cached());
        cache(market(), debugConfig());
        launch();
        assertTrue(applied());
        installPlayServices();
        // Clearing the active network leaves Play services present but no connection, so "gallery"
        // stays at market() even though the record holds market() + 1.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch();
        assertTrue(applied());
        assertEquals(market(), prefs().getLong("gallery", 0));
    }

    @Test
    public void versionCompareKeeps999OnlyWithACacheAtTheBundledVersion() {
        launchedBefore();
        installPlayServices();
        RemoteConfig plain = cached();
        // Against the stored 999, a cache at market() keeps "gallery" at market(), while a cache
        // at market() - 1 ends with 999 and the flag unset.
        putRecord(999, plain);
        cache(market(), debugConfig());
        launch();
        assertTrue(applied());
        assertEquals(market(), prefs().getLong("gallery", 0));
        cache(market() - 1, debugConfig());
        launch();
        assertFalse(applied());
        assertEquals(999, prefs().getLong("gallery", 0));
    }

    @Test
    public void applyingDebugSettingsTurnsOnToastsAndNothingElse() {
        launchedBefore();
        RemoteConfig config = debugConfig();
        // Both slots are set here so the test can show that a debug apply still shows and loads no
        // ad.
        config.voyuer21 = slot("jets", 0, "launch-unit");
        config.voyuer22 = slot("jets", 0, "gallery-unit");
        WallpaperActivity activity = launchWith(config);
        assertTrue(applied());
        assertEquals(0, AdManager.getShowCount(activity, pref("replay")));
        assertFalse(AdManager.isAdLoaded(activity));
    }

    @Test
    public void aLaunchSlotAboveLatexStopsEveryAd() {
        launchedBefore();
        RemoteConfig config = cached();
        // With latex at 0, "cranberry" becomes false and no launch ad is shown or gallery ad
        // loaded.
        config.latex = 0;
        config.voyuer21 = slot("jets", 0, "launch-unit");
        config.voyuer22 = slot("jets", 0, "gallery-unit");
        WallpaperActivity activity = launchWith(config);
        assertFalse(prefs().getBoolean("cranberry", true));
        assertEquals(0, AdManager.getShowCount(activity, pref("replay")));
        assertFalse(AdManager.isAdLoaded(activity));
    }

    @Test
    public void applyingSettingsShowsTheLaunchAdAndPreloadsTheGalleryAd() {
        launchedBefore();
        RemoteConfig config = cached();
        config.voyuer21 = slot("jets", 0, "launch-unit");
        config.voyuer22 = slot("jets", 0, "gallery-unit");
        WallpaperActivity activity = launchWith(config);
        assertEquals(1, AdManager.getShowCount(activity, pref("replay")));
        assertEquals(pref("cisco"), pref("anuraganuraag"));
        assertTrue(AdManager.isAdLoaded(activity));
        assertEquals(pref("abdulkhaaliq"), AdManager.placement);

        // A 700 in the launch slot instead starts amanda for a result, carrying 700 as
        // "thangasami" and pref("bulletin") as "midi".
        config.voyuer21 = slot("jets", 700, "launch-unit");
        activity = launchWith(config);
        Intent waiting = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(amanda.class.getName(), waiting.getComponent().getClassName());
        assertEquals(700, waiting.getLongExtra("thangasami", 0));
        assertEquals(pref("bulletin"), waiting.getStringExtra("midi"));
        assertEquals(pref("corp"), pref("anuraganuraag"));
    }
}
