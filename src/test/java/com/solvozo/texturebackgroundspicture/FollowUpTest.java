/*
 * Robolectric tests of shatrughnashatrughan, the screen the gallery opens after a wallpaper is set
 * or saved. Each test caches a RemoteConfig, launches WallpaperActivity and clicks set-wallpaper.
 * It then builds the follow-up screen from the intent that click started, so the screen reads the
 * preferences and AdManager state the gallery left. The checks cover the texts read from
 * preferences, the hide rule for the secondary button, the rate button's store or web link and its
 * "elder" flag, the primary button's link chosen by tamas, and the close-ad slots loaded on open
 * and on resume.
 */
package com.solvozo.texturebackgroundspicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class FollowUpTest extends Host {

    /** Sets a wallpaper in the gallery with these settings cached, and opens the screen it starts. */
    private static ActivityController<shatrughnashatrughan> openFollowUp(RemoteConfig config) {
        WallpaperActivity gallery = launchWith(config);
        gallery.findViewById(R.id.interior).performClick();
        ActivityController<shatrughnashatrughan> controller = Robolectric.buildActivity(shatrughnashatrughan.class, shadowOf(gallery).getNextStartedActivity()).setup();
        idle();
        return controller;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void openingShowsTheTextsAndTheRatingPromptOnlyBeforeRating() {
        // launchedBefore stores the bundled defaults, so cached() has a record to pass.
        launchedBefore();
        shatrughnashatrughan screen = openFollowUp(cached()).get();
        // Each text view shows a string stored in preferences, so the expected values are read
        // from the same keys.
        assertEquals(pref("stability"), text(screen, R.id.meeting));
        assertEquals(pref("reforms"), text(screen, R.id.harishankar));
        assertEquals(pref("qudamah"), text(screen, R.id.called));
        assertEquals(pref("generous"), text(screen, R.id.abhiraj));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.abhiraj).getVisibility());
        assertEquals(pref("boulder"), text(screen, R.id.westport));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noted).getVisibility());
        // Once "elder" is 1, the prompt in noted is hidden and westport shows the text under
        // "extracting".
        prefs().edit().putLong("elder", 1).apply();
        screen = openFollowUp(cached()).get();
        assertEquals(pref("extracting"), text(screen, R.id.westport));
        assertEquals(View.GONE, screen.findViewById(R.id.noted).getVisibility());
    }

    @Test
    public void theHideRuleHidesTheSecondaryButtonCentresTheRateButtonAndCounts() {
        launchedBefore();
        RemoteConfig config = cached();
        // Hide rule inputs: sketches 0 and a sect equal to the text under "brazilian".
        config.sketches = 0;
        config.sect = pref("brazilian");
        shatrughnashatrughan screen = openFollowUp(config).get();
        assertEquals(View.GONE, screen.findViewById(R.id.abhiraj).getVisibility());
        // With the secondary button gone, the primary button loses its right-alignment rule and is
        // centred instead.
        int[] rules = ((RelativeLayout.LayoutParams) screen.findViewById(R.id.called).getLayoutParams()).getRules();
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_IN_PARENT]);
        // Hiding the button adds one to "deliberate".
        assertEquals(1, prefs().getLong("deliberate", 0));

        // Even with a sect that no longer matches, a screen opened after a save with "splendid" 9
        // and "sunflower" 5 hides the button, and its message starts with the text under "greeks".
        config.sect = pref("brazilian") + "-other";
        WallpaperActivity gallery = launchWith(config);
        prefs().edit().putLong("splendid", 9).putLong("sunflower", 5).apply();
        // The storage permission is granted up front, so the save click writes at once rather than
        // asking.
        shadowOf((Application) gallery.getApplicationContext()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        gallery.findViewById(R.id.interior).performClick();
        gallery.findViewById(R.id.segment).performClick();
        // Discards the follow-up intent from the set-wallpaper click, so the next one is the
        // save's.
        shadowOf(gallery).getNextStartedActivity();
        screen = Robolectric.buildActivity(shatrughnashatrughan.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.abhiraj).getVisibility());
        assertTrue(text(screen, R.id.harishankar).startsWith(pref("greeks")));
    }

    @Test
    public void rateOpensTheStoreAppOrTheWebPageCountsAndClosesWhenNothingOpensIt() {
        launchedBefore();
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves. The rate click then closes the screen without setting "elder".
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shatrughnashatrughan screen = openFollowUp(cached()).get();
        screen.findViewById(R.id.called).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(0, prefs().getLong("elder", 0));

        // With checks off, the intent is only recorded: the link is the text under "james" plus
        // the package name, and "elder" becomes 1.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        screen = openFollowUp(cached()).get();
        screen.findViewById(R.id.called).performClick();
        assertEquals(pref("james") + screen.getPackageName(), shadowOf(screen).getNextStartedActivity().getDataString());
        assertEquals(1, prefs().getLong("elder", 0));

        // Registers a fake app for the link made of the text under "uncovered" plus the package
        // name, so the click resolves to that app's package.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "Store";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = pref("herb");
        store.activityInfo.packageName = pref("herb");
        Uri link = Uri.parse(pref("uncovered") + screen.getPackageName());
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, link), store);
        // "elder" is reset because, once it is 1, the primary button no longer rates.
        prefs().edit().putLong("elder", 0).apply();
        screen = openFollowUp(cached()).get();
        screen.findViewById(R.id.called).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(link, opened.getData());
        assertEquals(pref("herb"), opened.getComponent().getPackageName());
    }

    @Test
    public void afterRatingThePrimaryButtonOpensTheLinkWhenTamasMatchesElseTheGallery() {
        launchedBefore();
        prefs().edit().putLong("elder", 1).apply();
        RemoteConfig config = cached();
        // tamas is compared ignoring case. The upper-cased text under "moulik" still matches and
        // opens the link built from "oriental" and "negro", with the flags stored as a number
        // under "formal".
        config.tamas = pref("moulik").toUpperCase();
        shatrughnashatrughan screen = openFollowUp(config).get();
        screen.findViewById(R.id.called).performClick();
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(pref("oriental") + pref("negro"), link.getDataString());
        assertEquals(Integer.parseInt(pref("formal")), link.getFlags());
        assertEquals(pref("storey"), pref("anuraganuraag"));

        // A tamas that does not match sends the button back to the gallery.
        config.tamas = pref("ours");
        screen = openFollowUp(config).get();
        screen.findViewById(R.id.called).performClick();
        assertEquals(WallpaperActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unlockShowsTheLoadedCloseAdAfterTheWaitingScreenOrCloses() {
        launchedBefore();
        RemoteConfig config = cached();
        // A close slot with a 300 ms wait, so unlocking goes through the amanda screen.
        config.voyuer32 = slot("jets", 300, "close-unit");
        shatrughnashatrughan screen = openFollowUp(config).get();
        assertTrue(AdManager.isAdLoaded(screen));
        screen.findViewById(R.id.abhiraj).performClick();
        Intent waiting = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(amanda.class.getName(), waiting.getComponent().getClassName());
        // RESULT_OK from the waiting screen shows the close ad, which unloads it, while the screen
        // itself stays open.
        shadowOf(screen).receiveResult(waiting, Activity.RESULT_OK, null);
        assertFalse(AdManager.isAdLoaded(screen));
        assertFalse(screen.isFinishing());
        // With no close ad loaded, a second unlock click closes the screen.
        screen.findViewById(R.id.abhiraj).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closeClosesTheScreen() {
        launchedBefore();
        shatrughnashatrughan screen = openFollowUp(cached()).get();
        screen.findViewById(R.id.hunters).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void openingLoadsBothSlotsAndAResumePreloadsTheCloseAdOrClosesTheScreen() {
        launchedBefore();
        RemoteConfig config = cached();
        // A launch slot in voyuer31 and a close slot in voyuer32, both with no wait.
        config.voyuer31 = slot("jets", 0, "launch-unit");
        config.voyuer32 = slot("jets", 0, "close-unit");
        ActivityController<shatrughnashatrughan> controller = openFollowUp(config);
        shatrughnashatrughan screen = controller.get();
        // Opening shows the launch ad once, under the placement stored as "dump", and leaves the
        // close slot's placement "fritz" current.
        assertEquals(1, AdManager.getShowCount(screen, pref("dump")));
        assertEquals(pref("fritz"), AdManager.placement);
        // Loading another unit under the launch placement moves AdManager off the close slot. The
        // resume then reloads the close ad and keeps the screen open.
        AdManager.loadAd("other-unit", screen, pref("dump"));
        idle();
        controller.pause().resume();
        idle();
        assertFalse(screen.isFinishing());
        assertEquals(pref("fritz"), AdManager.placement);
        assertTrue(AdManager.isAdLoaded(screen));
        // Once unlock has been pressed, the next resume closes the screen.
        screen.findViewById(R.id.abhiraj).performClick();
        controller.pause().resume();
        assertTrue(screen.isFinishing());
    }
}
