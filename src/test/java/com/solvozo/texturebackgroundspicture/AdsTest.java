/*
 * Robolectric tests of AdManager, the interstitial rules it applies to the gallery, and the amanda
 * waiting screen. Most tests launch WallpaperActivity through Host and pick a network with
 * setNetwork, using a name read from preferences. They then drive loadInterstitial, loadAd, showAd
 * and destroyAd and read the daily show and click counters through getShowCount and getClickCount.
 * AdManager keeps the network, the loaded ads and the current placement in static fields, so these
 * carry across activities within a test, and Host resets them before each one. SDK listener
 * callbacks are fired by reading the SDK objects' private listener fields through reflection.
 */
package com.solvozo.texturebackgroundspicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.facebook.ads.InterstitialAdListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;

public class AdsTest extends Host {

    /**
     * Builds a gallery whose cached settings carry a gallery slot in voyuer22, with thirumalai 10
     * and shotgun 3, the numbers the first test counts against. launchedBefore runs first so
     * cached() finds stored defaults to edit, and the config is cached before the gallery is built
     * so its launch reads it. viewCounter is zeroed after idle so the counts below start from
     * zero, whatever setup added.
     */
    private static ActivityController<WallpaperActivity> galleryWithAd(long wait) {
        launchedBefore();
        RemoteConfig config = cached();
        config.thirumalai = 10;
        config.shotgun = 3;
        config.voyuer22 = slot("jets", wait, "gallery-unit");
        cache(market(), config);
        ActivityController<WallpaperActivity> controller = Robolectric.buildActivity(WallpaperActivity.class).setup();
        idle();
        controller.get().viewCounter = 0;
        return controller;
    }

    /**
     * Asks the adapter for count views, cycling positions 0 to 3 over the four wallpapers; each
     * request counts as one view for the gallery ad rule.
     */
    private static void views(WallpaperActivity activity, int count) {
        Gallery gallery = activity.findViewById(R.id.reged);
        for (int i = 0; i < count; i++) {
            gallery.getAdapter().getView(i % 4, null, gallery);
        }
    }

    @Test
    public void galleryAdShowsAfterThirumalaiPlusFiveViewsThenAfterMoreThanShotgun() {
        ActivityController<WallpaperActivity> controller = galleryWithAd(0);
        WallpaperActivity activity = controller.get();
        // The gallery slot's placement name is read from preferences. pref("barrie") below is a
        // second key under which every show and click is also totalled.
        String slot = pref("abdulkhaaliq");
        // With thirumalai 10, views 1 to 15 show nothing and view 16 shows the first ad, so the
        // first ad needs more than 10 + 5 = 15 views.
        views(activity, 15);
        assertEquals(0, AdManager.getShowCount(activity, slot));
        views(activity, 1);
        assertEquals(1, AdManager.getShowCount(activity, slot));
        assertEquals(1, AdManager.getShowCount(activity, pref("barrie")));
        // Showing uses up the loaded ad; a pause and resume of the gallery, followed by idle,
        // loads it again.
        assertFalse(AdManager.isAdLoaded(activity));
        controller.pause().resume();
        idle();
        assertTrue(AdManager.isAdLoaded(activity));
        // With shotgun 3, three more views show nothing and the fourth shows the second ad, so
        // each later ad needs more than 3 views since the last one.
        views(activity, 3);
        assertEquals(1, AdManager.getShowCount(activity, slot));
        views(activity, 1);
        assertEquals(2, AdManager.getShowCount(activity, slot));
    }

    @Test
    public void aGalleryAdWithAWaitShowsAfterTheWaitingScreenAndNotAfterACancel() {
        // A 500 ms wait makes the sixteenth view start amanda for a result rather than show the
        // ad. That intent is replayed into real amanda screens below.
        WallpaperActivity activity = galleryWithAd(500).get();
        views(activity, 16);
        Intent waiting = shadowOf(activity).peekNextStartedActivityForResult().intent;

        Activity screen = Robolectric.buildActivity(amanda.class, waiting).setup().get();
        // The TextView that amanda sets as its content shows the text stored under "bulletin",
        // passed in the "midi" extra.
        assertEquals(pref("bulletin"), ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
        // Back before the wait ends leaves RESULT_CANCELED, and delivering that result to the
        // gallery leaves the ad loaded and unshown.
        screen.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        shadowOf(activity).receiveResult(waiting, shadowOf(screen).getResultCode(), null);
        assertTrue(AdManager.isAdLoaded(activity));

        screen = Robolectric.buildActivity(amanda.class, waiting).setup().get();
        // Left alone, the second screen stays open until 500 ms of main-looper time pass, then
        // finishes with RESULT_OK, which makes the gallery show the ad.
        assertFalse(screen.isFinishing());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(screen.isFinishing());
        shadowOf(activity).receiveResult(waiting, shadowOf(screen).getResultCode(), null);
        assertFalse(AdManager.isAdLoaded(activity));
        // After the show, the value stored under "anuraganuraag" matches the one under "cisco".
        assertEquals(pref("cisco"), pref("anuraganuraag"));
    }

    @Test
    public void comingBackToTheGalleryPreloadsItsSlotAgain() {
        // Sets both a gallery slot (voyuer22) and a close slot (voyuer32), so each screen has its
        // own placement to load.
        launchedBefore();
        RemoteConfig config = cached();
        config.voyuer22 = slot("jets", 0, "gallery-unit");
        config.voyuer32 = slot("jets", 0, "close-unit");
        cache(market(), config);
        ActivityController<WallpaperActivity> gallery = Robolectric.buildActivity(WallpaperActivity.class).setup();
        idle();
        gallery.get().findViewById(R.id.interior).performClick();
        // The gallery is paused, as it would be behind the follow-up screen, before that screen is
        // built from the intent the set-wallpaper click started.
        gallery.pause();
        Robolectric.buildActivity(shatrughnashatrughan.class, shadowOf(gallery.get()).getNextStartedActivity()).setup();
        idle();
        // AdManager.placement is one static value shared by both screens. The follow-up screen
        // switches it to its own slot; resuming the gallery switches it back and loads the gallery
        // ad again.
        assertEquals(pref("fritz"), AdManager.placement);
        gallery.resume();
        idle();
        assertEquals(pref("abdulkhaaliq"), AdManager.placement);
        assertTrue(AdManager.isAdLoaded(gallery.get()));
    }

    /**
     * Reads a private field by reflection; pass null as the target for a static field.
     */
    private static Object field(Class<?> owner, Object target, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    @Test
    public void admobShowsAtOnceOrLaterCountsClicksAndIsDestroyed() throws Exception {
        // The network is the name stored under "jets". loadInterstitial with a zero wait shows the
        // ad as soon as it loads, counting one show for "now".
        WallpaperActivity activity = launch();
        AdManager.setNetwork(pref("jets"));
        AdManager.loadInterstitial("unit", activity, 0L, "now");
        idle();
        assertEquals(1, AdManager.getShowCount(activity, "now"));
        AdManager.loadAd("unit", activity, "later");
        idle();
        assertTrue(AdManager.isAdLoaded(activity));
        ((AdListener) field(com.google.android.gms.ads.InterstitialAd.class, AdManager.admobInterstitial, "adListener")).onAdLeftApplication();
        // Firing onAdLeftApplication on the SDK's stored listener counts one click for the loaded
        // placement "later" and one for the barrie total.
        assertEquals(1, AdManager.getClickCount(activity, "later"));
        assertEquals(1, AdManager.getClickCount(activity, pref("barrie")));
        // showAd with a zero wait shows the preloaded ad. barrie's show total is 2 because it also
        // holds the earlier "now" show.
        AdManager.showAd(activity, 0, "later");
        assertEquals(1, AdManager.getShowCount(activity, "later"));
        assertEquals(2, AdManager.getShowCount(activity, pref("barrie")));
        assertFalse(AdManager.isAdLoaded(activity));
        AdManager.loadAd("unit", activity, "later");
        idle();
        // destroyAd drops a freshly loaded ad, so nothing remains loaded.
        AdManager.destroyAd(activity);
        assertFalse(AdManager.isAdLoaded(activity));
    }

    @Test
    public void facebookShowsAtOnceOrLaterCountsClicksAndIsDestroyed() throws Exception {
        WallpaperActivity activity = launch();
        // Facebook uses two interstitials. The one loadInterstitial uses, facebookInterstitialAlt,
        // is no longer loaded afterwards, while loadAd preloads facebookInterstitial.
        AdManager.setNetwork(pref("team"));
        AdManager.loadInterstitial("placement", activity, 0L, "now");
        idle();
        assertFalse(((com.facebook.ads.InterstitialAd) field(AdManager.class, null, "facebookInterstitialAlt")).isAdLoaded());
        AdManager.loadAd("placement", activity, "later");
        idle();
        assertTrue(AdManager.isAdLoaded(activity));
        com.facebook.ads.InterstitialAd ad = (com.facebook.ads.InterstitialAd) field(AdManager.class, null, "facebookInterstitial");
        ((InterstitialAdListener) field(com.facebook.ads.InterstitialAd.class, ad, "adListener")).onAdClicked(ad);
        // onAdClicked on that instance's listener counts one click for "later".
        assertEquals(1, AdManager.getClickCount(activity, "later"));
        AdManager.showAd(activity, 0, "later");
        assertEquals(1, AdManager.getShowCount(activity, "later"));
        assertFalse(AdManager.isAdLoaded(activity));
        AdManager.loadAd("placement", activity, "later");
        idle();
        AdManager.destroyAd(activity);
        assertFalse(AdManager.isAdLoaded(activity));
    }

    @Test
    public void unityShowsAtOnceOrLaterAndCountsFinishedViews() {
        WallpaperActivity activity = launch();
        // For Unity a finished view is recorded through the click counter: each loadInterstitial
        // call adds one click for "now".
        AdManager.setNetwork(pref("utilities"));
        AdManager.loadInterstitial("game#now", activity, 0L, "now");
        idle();
        assertEquals(1, AdManager.getClickCount(activity, "now"));
        // The second call is counted at once, without idling the looper as the first needed.
        AdManager.loadInterstitial("game#now", activity, 0L, "now");
        assertEquals(2, AdManager.getClickCount(activity, "now"));
        AdManager.loadAd("game#later", activity, "later");
        idle();
        assertTrue(AdManager.isAdLoaded(activity));
        AdManager.showAd(activity, 0, "later");
        assertEquals(1, AdManager.getShowCount(activity, "later"));
        // The barrie click total is 3: two finishes under "now" and one under "later".
        assertEquals(3, AdManager.getClickCount(activity, pref("barrie")));
    }

    @Test
    public void aPreloadedUnityAdCountsItsFinishUnderItsOwnPlacement() {
        WallpaperActivity activity = launch();
        AdManager.setNetwork(pref("utilities"));
        AdManager.loadAd("game#later", activity, "later");
        idle();
        AdManager.showAd(activity, 0, "later");
        // The finish of an ad preloaded with loadAd is counted once showAd plays it.
        assertEquals(1, AdManager.getClickCount(activity, "later"));
    }

    @Test
    public void anUnknownNetworkDoesNothingButADebugToast() {
        WallpaperActivity activity = launch();
        // With the "digestion" flag set, an unknown network name loads nothing and shows the toast
        // stored under "webmasters".
        prefs().edit().putBoolean("digestion", true).apply();
        AdManager.setNetwork("unknown");
        AdManager.loadAd("unit", activity, "later");
        idle();
        assertFalse(AdManager.isAdLoaded(activity));
        assertEquals(pref("webmasters"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void variantParsesAFullSlotAndFallsBackToZeros() {
        // A slot string has eight comma-separated fields in this order: thresholdA, waitTime,
        // thresholdB, windowStart, windowSize, windowLimit, network key, ad info. Spaces are
        // trimmed and the key is lower-cased, so "AdMob" becomes "admob".
        variant full = new variant("5, 30, 2, 1, 0, 3, AdMob, unit#1");
        assertEquals(5, full.thresholdA);
        assertEquals(30, full.waitTime);
        assertEquals(2, full.thresholdB);
        assertEquals(1, full.windowStart);
        // A windowSize of 0 in the string is read as 1.
        assertEquals(1, full.windowSize);
        assertEquals(3, full.windowLimit);
        assertEquals("admob", full.slotKey);
        assertEquals("unit#1", full.slotUrl);
        // A string with seven fields, or with a number that does not parse, leaves the numeric
        // fields checked here at 0 and both strings empty.
        for (String broken : new String[] {"5, 30, 2, 1, 1, 3, admob", "5, x, 2, 1, 1, 3, admob, unit"}) {
            variant zero = new variant(broken);
            assertEquals(0, zero.thresholdA + zero.waitTime + zero.thresholdB + zero.windowSize + zero.windowLimit);
            assertEquals("", zero.slotKey + zero.slotUrl);
        }
    }

    @Test
    public void shouldShowAdSaysYesOnEachCycleAfterTheStartWhileUnderTheCap() {
        WallpaperActivity activity = launch();
        // Per-slot keys are a prefix plus the slot name. "johannk" is set to 5, below the last
        // argument of 10; at 10 the answer turns to no.
        prefs().edit().putLong("johannk", 5).apply();
        StringBuilder answers = new StringBuilder();
        // With arguments 2 and 3, seven calls answer yes only on calls 3 and 6, and "lopezk"
        // counts every call, reaching 7.
        for (int call = 1; call <= 7; call++) {
            answers.append(AdManager.shouldShowAd(activity, "k", 2L, 3L, 10L) ? 'y' : 'n');
        }
        assertEquals("nnynnyn", answers.toString());
        assertEquals(7, prefs().getLong("lopezk", 0));
        // With "johannk" raised to 10, the ninth call answers no, though calls 3, 6 and 9 are
        // three apart. The eighth call only advances the counter.
        prefs().edit().putLong("johannk", 10).apply();
        AdManager.shouldShowAd(activity, "k", 2L, 3L, 10L);
        assertFalse(AdManager.shouldShowAd(activity, "k", 2L, 3L, 10L));
    }

    @Test
    public void dailyCountersReadTodaysKeySoAnotherDayStartsAtZero() {
        WallpaperActivity activity = launch();
        // Daily counters are stored under "system" (shows) or "scrabble" (clicks), then the date
        // in yyyyMMdd form, then the slot name. The getters read only today's key.
        String yesterday = LocalDate.now().minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        prefs().edit().putLong("system" + yesterday + "k", 3).putLong("scrabble" + yesterday + "k", 3).apply();
        assertEquals(0, AdManager.getShowCount(activity, "k"));
        assertEquals(0, AdManager.getClickCount(activity, "k"));
        prefs().edit().putLong("system" + today + "k", 4).putLong("scrabble" + today + "k", 2).apply();
        assertEquals(4, AdManager.getShowCount(activity, "k"));
        assertEquals(2, AdManager.getClickCount(activity, "k"));
    }
}
