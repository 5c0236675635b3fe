/*
 * Builds a screen from strings and counters kept in the "jacques" preferences: two action buttons,
 * a close button, and an optional rating prompt. onCreate parses the "easy" JSON into RemoteConfig
 * and turns its voyuer31 and voyuer32 strings into variant settings for a launch slot and a close
 * slot. It loads an ad for each slot only when that slot's stored show and click counts and flags
 * allow. The "anuraganuraag" key carries a state string across activities. It is reset to
 * homeState on create, on later resumes and on destroy, and the launch button sets it to stateC
 * before starting an external intent. onResume reads it back to decide between reloading the
 * close-slot ad and finishing.
 */
package com.solvozo.texturebackgroundspicture;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.List;

public class shatrughnashatrughan extends Activity {
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Button primaryButton;
    Button secondaryButton;
    /**
     * Mirrors the "deliberate" counter, which rises each time the prompt hides the secondary
     * button; at 5 or more the prompt is no longer offered.
     */
    long registryCount;
    /**
     * Mirrors the "elder" counter, which is raised after the store page opens; at 1 or more every
     * ad-slot check and the rating prompt are skipped.
     */
    long clickCount;
    RemoteConfig helper;
    String blockedUrl;
    String primaryUrl;
    String secondaryUrl;
    String webPrefix;
    String marketPrefix;
    String nativePackage;
    String altPrefix;
    String expectedSect;
    /**
     * Counts onResume calls since onCreate, so the first resume, which follows creation directly,
     * can be told apart from a return to this screen.
     */
    long resumeCount;
    long hintValue;
    long propagandaValue;
    long sunflowerValue;
    long splendidValue;
    long antigenValue;
    String emptyValue;
    /**
     * Filled from "formal", with the "connecting" string as its fallback; one of them must hold an
     * integer string, or Integer.parseInt throws NumberFormatException during onCreate.
     */
    int intentFlags;
    String homeState;
    String stateA;
    String stateB;
    String stateC;
    String prefSachin;
    String allowedTagA;
    String allowedTagB;
    String prefJalendra;
    String prefShri;
    String prefRoad;
    String prefComplain;
    String prefOccurrence;
    String prefBalgopal;
    String prefSuffer;
    String prefConnecting;

    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With this reset, the resume that follows creation sees 1 and is ignored.
        resumeCount = 0L;

        helper = new RemoteConfig();

        prefs = getSharedPreferences("jacques", Context.MODE_PRIVATE);

        homeState = prefs.getString("mcdowell", "");

        primaryUrl = prefs.getString("dump", "");
        secondaryUrl = prefs.getString("fritz", "");
        stateA = prefs.getString("corp", "");
        stateB = prefs.getString("cisco", "");
        stateC = prefs.getString("storey", "");
        blockedUrl = prefs.getString("barrie", "");
        allowedTagA = prefs.getString("ours", "");
        allowedTagB = prefs.getString("moulik", "");
        nativePackage = prefs.getString("herb", "");
        emptyValue = "";
        prefSachin = prefs.getString("sachin", "");
        prefJalendra = prefs.getString("jalendra", "");
        prefShri = prefs.getString("shri", "");
        prefRoad = prefs.getString("road", "");
        prefComplain = prefs.getString("complain", "");
        prefOccurrence = prefs.getString("occurrence", "");
        prefBalgopal = prefs.getString("balgopal", "");
        marketPrefix = prefs.getString("uncovered", "");
        webPrefix = prefs.getString("james", "");
        altPrefix = prefs.getString("oriental", "");
        prefSuffer = prefs.getString("suffer", "");
        prefConnecting = prefs.getString("connecting", "");
        expectedSect = prefs.getString("brazilian", "");
        intentFlags = Integer.parseInt(prefs.getString("formal", prefConnecting));
        // Stores homeState so that a later resume with no other activity in between matches the
        // homeState branch and keeps the screen.
        getSharedPreferences("jacques", Context.MODE_PRIVATE).edit().putString("anuraganuraag", homeState).apply();

        RemoteConfig info = new Gson().fromJson(prefs.getString("easy", ""), RemoteConfig.class);

        hintValue = prefs.getLong("hint", 0);
        propagandaValue = prefs.getLong("propaganda", 0);
        splendidValue = prefs.getLong("splendid", 0);
        sunflowerValue = prefs.getLong("sunflower", 0);
        antigenValue = prefs.getLong("antigens", 0);
        clickCount = prefs.getLong("elder", 0);
        registryCount = prefs.getLong("deliberate", 0);

        setContentView(R.layout.oakland);

        primaryButton = (Button) findViewById(R.id.called);
        primaryButton.setText(prefs.getString("qudamah", ""));

        secondaryButton = (Button) findViewById(R.id.abhiraj);
        secondaryButton.setText(prefs.getString("generous", ""));

        primaryButton.setOnClickListener(new LaunchClickListener(this));

        secondaryButton.setOnClickListener(new UnlockClickListener(this));

        Button close = (Button) findViewById(R.id.hunters);
        RatingBar ratingBar = (RatingBar) findViewById(R.id.noted);
        ratingBar.setVisibility(View.GONE);
        close.setOnClickListener(new CloseClickListener(this));

        // A null would break variant's split; with "" the split gives one element, fewer than
        // eight, so all settings fall back to zero.
        if (info.voyuer31 == null) {
            info.voyuer31 = "";
        }

        AdManager.init(this);

        variant slotSettings = new variant(info.voyuer31);

        boolean launchRewarded = false;

        // All five tests must pass. For example, thresholdA 3 with 2 recorded shows and thresholdB
        // 2 with 1 recorded click pass the first two tests, and "elder" must still be 0 and
        // "cranberry" true.
        if (AdManager.getShowCount(this, primaryUrl) < slotSettings.thresholdA &&
                AdManager.getClickCount(this, primaryUrl) < slotSettings.thresholdB &&
                prefs.getLong("elder", 0) < 1 &&
                prefs.getBoolean("cranberry", false)
                && AdManager.shouldShowAd(this, primaryUrl, slotSettings.windowStart, slotSettings.windowSize, slotSettings.windowLimit)) {
            launchRewarded = true;
        }

        // Rating prompt is shown only while it has not been acted on yet
        if (AdManager.getShowCount(this, blockedUrl) == 0 && !launchRewarded && clickCount < 1 && registryCount < 5) {
            ((TextView) findViewById(R.id.westport)).setText(prefs.getString("boulder", ""));
            ratingBar.setVisibility(View.VISIBLE);
            // Replaces info with a fresh parse, and the close-slot code below uses this new
            // object.
            info = new Gson().fromJson(prefs.getString("easy", ""), RemoteConfig.class);
            if (info.voyuer32 == null) {
                info.voyuer32 = "";
            }

            new variant(info.voyuer32);

            // Because && binds tighter than ||, this reads as (first tests and hint+propaganda
            // above sketches and a matching sect) or (splendid+sunflower above 15 and
            // hint+propaganda above 1). For example, splendid 10, sunflower 6, hint 1 and
            // propaganda 1 give 16 and 2, so the button is hidden whatever the first part gives.
            if ((!prefs.getBoolean("cranberry", false) || AdManager.getShowCount(this, blockedUrl) == 0)
                    && hintValue + propagandaValue > info.sketches && info.sect.equals(expectedSect) ||
                    splendidValue + sunflowerValue > 15 && hintValue + propagandaValue > 1) {
                ((Button) findViewById(R.id.abhiraj)).setVisibility(View.GONE);
                Button called = (Button) findViewById(R.id.called);

                // Center the remaining button once the secondary one is hidden
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) called.getLayoutParams();
                // A value of 0 removes the right-align rule.
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                called.setLayoutParams(params);

                // Persists the hide count so the limit of 5 applies on the next creation, and
                // registryCount keeps the in-memory copy in step.
                editor = prefs.edit();
                editor.putLong("deliberate", prefs.getLong("deliberate", 0) + 1);
                editor.apply();
                prefs = getSharedPreferences("jacques", Context.MODE_PRIVATE);
                registryCount++;
            }
        } else {
            ((TextView) findViewById(R.id.westport)).setText(prefs.getString("extracting", ""));
        }

        ((TextView) findViewById(R.id.meeting)).setText(prefs.getString("stability", ""));
        ((TextView) findViewById(R.id.harishankar)).setText(prefs.getString("anish", ""));

        // The interstitial is requested only when every launch-slot test passed; its wait time
        // comes from the same variant.
        if (launchRewarded) {
            AdManager.setNetwork(slotSettings.slotKey);
            AdManager.loadInterstitial(slotSettings.slotUrl, this, slotSettings.waitTime, primaryUrl);
        }

        // When the prompt branch was skipped, info is still the first parse, so voyuer32 may be
        // null here.
        if (info.voyuer32 == null) {
            info.voyuer32 = "";
        }
        variant closeSettings = new variant(info.voyuer32);

        // Unlike the launch slot, this check has no window test; the window is tested only when
        // the secondary button is clicked.
        if (AdManager.getShowCount(this, secondaryUrl) < closeSettings.thresholdA &&
                AdManager.getClickCount(this, secondaryUrl) < closeSettings.thresholdB &&
                prefs.getLong("elder", 0) < 1 &&
                prefs.getBoolean("cranberry", false)) {
            AdManager.setNetwork(closeSettings.slotKey);
            AdManager.loadAd(closeSettings.slotUrl, this, secondaryUrl);
        }
    }

    @Override
    protected void onDestroy() {
        // Resets the shared state so the next activity to read it sees homeState.
        getSharedPreferences("jacques", Context.MODE_PRIVATE).edit().putString("anuraganuraag", homeState).apply();
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        resumeCount = resumeCount + 1;
        if (resumeCount > 1) {
            boolean processResult = false;

            // Decide from the stored state whether returning here is expected
            if (resumeCount > 1) {
                // stateA always keeps the screen. stateB keeps it only when AdManager.adKey equals
                // primaryUrl, and an adKey equal to secondaryUrl leaves processResult false.
                // homeState also keeps it, and any other value leads to finish.
                if (getSharedPreferences("jacques", Context.MODE_PRIVATE).getString("anuraganuraag", "").equals(stateA)) {
                    processResult = true;
                } else if (getSharedPreferences("jacques", Context.MODE_PRIVATE).getString("anuraganuraag", "").equals(stateB)) {
                    if (AdManager.adKey.equals(primaryUrl)) {
                        processResult = true;
                    } else if (AdManager.adKey.equals(secondaryUrl)) {

                    }
                } else if (getSharedPreferences("jacques", Context.MODE_PRIVATE).getString("anuraganuraag", "").equals(homeState)) {
                    processResult = true;
                }
            }


            if (processResult) {
                // The config is parsed again on each qualifying resume, so changes stored in
                // "easy" since onCreate take effect.
                RemoteConfig info = new Gson().fromJson(prefs.getString("easy", ""), RemoteConfig.class);
                if (info.voyuer32 == null) {
                    info.voyuer32 = "";
                }
                variant closeSettings = new variant(info.voyuer32);

                if (AdManager.getShowCount(this, secondaryUrl) < closeSettings.thresholdA &&
                        AdManager.getClickCount(this, secondaryUrl) < closeSettings.thresholdB &&
                        prefs.getLong("elder", 0) < 1 &&
                        prefs.getBoolean("cranberry", false)) {

                    // When isAdLoaded holds, the close slot runs only if placement differs from the
                    // secondary URL.
                    if (AdManager.isAdLoaded(this)) {
                        if (!AdManager.placement.equals(secondaryUrl)) {
                            // The ad loaded for another placement is destroyed before the
                            // close-slot ad is loaded in its place.
                            AdManager.destroyAd(this);

                            AdManager.setNetwork(closeSettings.slotKey);
                            AdManager.loadAd(closeSettings.slotUrl, this, secondaryUrl);
                        }
                    } else {
                        // Nothing is loaded, so the close-slot ad is requested directly.
                        AdManager.setNetwork(closeSettings.slotKey);
                        AdManager.loadAd(closeSettings.slotUrl, this, secondaryUrl);
                    }
                }
            }

            // Both paths reset the state to homeState; only when no known state matched does the
            // screen also close.
            if (!processResult) {
                getSharedPreferences("jacques", Context.MODE_PRIVATE).edit().putString("anuraganuraag", homeState).apply();

                finish();
            } else {
                getSharedPreferences("jacques", Context.MODE_PRIVATE).edit().putString("anuraganuraag", homeState).apply();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed to AdManager without further handling here.
        AdManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Searches the handlers for the marketPrefix intent for one whose package equals nativePackage
     * and starts it explicitly. If none matches, it opens webPrefix plus the package name. If that
     * second intent has no handler, ActivityNotFoundException reaches the caller, which the launch
     * listener catches.
     */
    public void openStorePage(Context context, String packageName) {

        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketPrefix + packageName));
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> processors = pm.queryIntentActivities(appIntent, 0);
        boolean added = false;
        // Prefer the configured store app, otherwise fall back to the web link
        for (ResolveInfo processor : processors) {
            if (!processor.activityInfo.applicationInfo.packageName.equals(nativePackage)) {
                continue;
            }
            ActivityInfo info = processor.activityInfo;
            ComponentName component = new ComponentName(info.applicationInfo.packageName, info.name);
            // FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an Activity.
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            appIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            appIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            appIntent.setComponent(component);
            context.startActivity(appIntent);
            added = true;
            break;
        }
        if (!added) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webPrefix + packageName)));
        }
    }

    class LaunchClickListener implements View.OnClickListener {

        /**
         * Parsed when the listener is built in onCreate, so clicks use the config as it stood
         * then.
         */
        RemoteConfig info = new Gson().fromJson(prefs.getString("easy", ""), RemoteConfig.class);

        final shatrughnashatrughan activity;

        LaunchClickListener(shatrughnashatrughan activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The store-page branch runs only while the rating-prompt counters are unused: no
            // blockedUrl shows, no store click, and fewer than 5 hides.
            if (AdManager.getShowCount(activity, blockedUrl) != 0 || activity.clickCount >= 1 || activity.registryCount >= 5) {
                // Precedence makes this (even hint+propaganda and tamas equal to allowedTagA) or
                // (tamas equal to allowedTagB). With hint 1 and propaganda 2 the sum 3 is odd, yet
                // a tamas matching allowedTagB still takes the intent branch.
                if ((activity.hintValue + activity.propagandaValue) % 2 == 0 &&
                        (info.tamas.toLowerCase().equals(allowedTagA)) ||
                        (info.tamas.toLowerCase().equals(allowedTagB))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(altPrefix + activity.prefs.getString("negro", "")));
                    intent.addFlags(intentFlags);
                    try {
                        // The state becomes stateC before starting. On return, onResume finishes
                        // this screen unless stateC equals stateA, stateB or homeState.
                        getSharedPreferences("jacques", Context.MODE_PRIVATE).edit().putString("anuraganuraag", stateC).apply();
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        activity.finish();
                    }
                } else {
                    // The state is left at homeState, so returning from WallpaperActivity keeps
                    // this screen.
                    activity.startActivity(new Intent(activity, WallpaperActivity.class));
                }
            } else {
                try {
                    openStorePage(activity, activity.getPackageName());
                    // The counter rises only after openStorePage returns without throwing. Once
                    // "elder" is 1 or more, the launch and close slot checks all fail.
                    activity.editor = activity.prefs.edit();
                    activity.editor.putLong("elder", 1 + activity.prefs.getLong("elder", 0));
                    activity.editor.apply();
                    prefs = getSharedPreferences("jacques", Context.MODE_PRIVATE);
                    activity.clickCount++;
                } catch (ActivityNotFoundException anfe) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Shows the close-slot ad only when its counts, flags and window test pass and an ad is
     * already loaded; in every other case the screen closes at once.
     */
    class UnlockClickListener implements View.OnClickListener {

        final shatrughnashatrughan activity;

        UnlockClickListener(shatrughnashatrughan activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            RemoteConfig info = new Gson().fromJson(prefs.getString("easy", ""), RemoteConfig.class);
            if (info.voyuer32 == null) {
                info.voyuer32 = "";
            }

            variant closeSettings = new variant(info.voyuer32);

            if (AdManager.getShowCount(activity, secondaryUrl) < closeSettings.thresholdA &&
                    AdManager.getClickCount(activity, secondaryUrl) < closeSettings.thresholdB &&
                    prefs.getLong("elder", 0) < 1 &&
                    prefs.getBoolean("cranberry", false)
                    && AdManager.shouldShowAd(activity, secondaryUrl, closeSettings.windowStart, closeSettings.windowSize, closeSettings.windowLimit)
                    ) {
                if (AdManager.isAdLoaded(activity)) {
                    // The screen is not finished here; showAd receives the configured wait time.
                    AdManager.showAd(activity, closeSettings.waitTime, secondaryUrl);
                } else {
                    activity.finish();
                }
            } else {
                activity.finish();
            }
        }
    }

    /**
     * Closes the screen with no ad or counter change.
     */
    class CloseClickListener implements View.OnClickListener {

        final shatrughnashatrughan activity;

        CloseClickListener(shatrughnashatrughan activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
}
