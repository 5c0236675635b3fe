/*
 * Loads, counts and shows full-screen interstitial ads from AdMob, the Facebook ads SDK or Unity
 * Ads, all through static state shared by every caller. init reads the network names and the
 * result request code from the "jacques" preferences, and setNetwork picks which of them later
 * calls use, so both must run before any load or show. Two flows exist: loadAd preloads into the
 * primary slots for a later showAd, while loadInterstitial loads into the Alt slots and shows as
 * soon as the network reports the ad ready. Both show paths can detour through the amanda activity
 * and resume in showReadyAd via onActivityResult, and shows and clicks are tallied per day in
 * preference counters that getShowCount and getClickCount read back.
 */
package com.solvozo.texturebackgroundspicture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

/**
 * All members are static, so there is one ad state per process; a new load replaces the previous
 * slot and also the activity, section or placement that earlier callbacks read when they fire.
 */
public class AdManager {
    /**
     * Activity passed to the latest showAd; in that path it starts the wait screen.
     */
    private static Activity launchActivity;
    /**
     * Application context of the latest showAd caller; the toasts in showReadyAd use it, so it
     * stays null until showAd has run once.
     */
    private static Context applicationContext;
    /**
     * Activity of the latest load of either kind; showAd and isAdLoaded compare its class name
     * with the caller's, and the show calls use it as the host.
     */
    private static Activity currentActivity;
    /**
     * Removed from java.sql.Date's yyyy-mm-dd text to give an eight-digit local day stamp for
     * counter keys; it is set only in init, so no counter key can be built before init.
     */
    private static String dateSeparator;
    private static String empty;
    private static String unityNetwork;
    private static Context activityContext;
    /**
     * Primary slots filled by loadAd and read by isAdLoaded, and by showReadyAd when
     * fromLoadCallback is false; admobInterstitial is public, so other code can reach it directly.
     */
    public static com.google.android.gms.ads.InterstitialAd admobInterstitial;
    /**
     * Alt slots filled by loadInterstitial and shown by showReadyAd when fromLoadCallback is true.
     */
    private static com.google.android.gms.ads.InterstitialAd admobInterstitialAlt;
    private static AdRequest adRequest;
    private static InterstitialAd facebookInterstitial;
    private static InterstitialAd facebookInterstitialAlt;
    /**
     * Chooses which slot showReadyAd shows: true after showLoadedAd (the Alt objects of
     * loadInterstitial), false after showAd (the primary objects of loadAd).
     */
    private static boolean fromLoadCallback;
    /**
     * Fallback text for the request code, read from "spas" in init.
     */
    private static String requestCodeDefault;
    /**
     * Text read from "sachin" in init and appended to load errors before they are printed or
     * logged.
     */
    private static String errorSuffix;
    /**
     * Counts calls to both load methods since init; isAdLoaded reports false while it is zero.
     */
    private static int loadAttempts;
    private static String admobNetwork;
    /**
     * Lower-cased name set by setNetwork and compared by equals with the three names read in init;
     * it is null until setNetwork runs.
     */
    private static String network;
    /**
     * Request code of the wait-screen activity; onActivityResult acts only on results that carry
     * it.
     */
    private static int requestCode;
    /**
     * Shared handle to the "jacques" preferences, reassigned by most methods; the ad callbacks and
     * showReadyAd use whichever handle was set last.
     */
    private static SharedPreferences prefs;
    /**
     * unityGameId and unityPlacement belong to loadInterstitial, while the Alt pair belongs to
     * loadAd and is what isAdLoaded checks.
     */
    public static String unityGameId = "";
    public static String unityGameIdAlt = "";
    public static String unityPlacement = "";
    public static String unityPlacementAlt = "";
    public static String adKey;
    /**
     * section is read by the loadInterstitial callbacks and placement by the loadAd callbacks at
     * the moment they fire, so a later load changes the key an earlier ad's click is counted
     * under.
     */
    public static String placement;
    public static String section;
    /**
     * Set by both load methods to the latest section or placement.
     */
    public static String lastSection;
    private static String facebookNetwork;

    /**
     * Lower-casing means the names stored in preferences must already be lower case to match; a
     * null argument throws here.
     */
    public static void setNetwork(String networkstr)
    {
        network=networkstr.toLowerCase();
    }
    /**
     * Guarded by facebookNetwork being null, so only the first call reads preferences; later calls
     * keep the first values even if the stored ones change.
     */
    public static void init(Activity activity)
    {

        if (facebookNetwork == null) {
            prefs = activity.getSharedPreferences("jacques", Context.MODE_PRIVATE);
            loadAttempts=0;
            empty="";
            errorSuffix=prefs.getString("sachin",empty);
            requestCodeDefault=prefs.getString("spas",empty);
            facebookNetwork=prefs.getString("team",empty);
            admobNetwork=prefs.getString("jets",empty);
            unityNetwork=prefs.getString("utilities",empty);
            // The stored request code falls back to the "spas" value; text that is not a decimal
            // integer makes parseInt throw NumberFormatException, which init does not catch, and
            // since facebookNetwork is already set by then a second call skips the parse and
            // leaves requestCode at 0.
            String requestCodeStr = prefs.getString("deeptimoy", requestCodeDefault);
            requestCode = Integer.parseInt(requestCodeStr);
            dateSeparator ="-";
        }
    }

    // Number of show requests recorded today for the key
    public static long getShowCount(Activity activity, String innerkey)
    {
        // Builds "system", the day stamp and the key, the same key that showAd and showLoadedAd
        // raise, so the count starts over each day simply because the key changes; a day with no
        // shows reads 0.
        String datestr=
                "system" +
                new Date(System.currentTimeMillis()).toString().replace(dateSeparator, empty) +
                        innerkey;
        // Reassigning the shared handle here also changes the one that later callbacks and
        // showReadyAd use.
        prefs = activity.getSharedPreferences("jacques", Context.MODE_PRIVATE);
        return Long.valueOf(prefs.getLong(datestr,0));
    }
    // Number of clicks or finished ads recorded today for the key
    public static long getClickCount(Activity activity, String outerKey)
    {
        // Uses the same day-stamped scheme as getShowCount but with the "scrabble" prefix. These
        // are the counters raised by the click, left-application and Unity finish callbacks.
        String datestr=
                "scrabble" +
                        new Date(System.currentTimeMillis()).toString().replace(dateSeparator, empty) +
                        outerKey;
        // Reads through the caller's activity and returns 0 for a day with nothing recorded under
        // the key.
        prefs = activity.getSharedPreferences("jacques", Context.MODE_PRIVATE);
        return Long.valueOf(prefs.getLong(datestr,0));
    }


    /**
     * Decides whether this call is one that may show an ad: it skips the first initialCount calls,
     * then allows every cycleLength-th call while the count stored under "johann"+key is below
     * maxDailyShowCount.
     */
    public static Boolean shouldShowAd(Activity activity, String key, Long initialCount, Long cycleLength,Long maxDailyShowCount) {
        prefs = activity.getSharedPreferences("jacques", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        //First increment the call count for this key
        String actkey="lopez"+key;
        // The "lopez" counter carries no day stamp, so it grows across days and is raised on every
        // call, whatever the answer turns out to be.
        Long currentCount=Long.valueOf(prefs.getLong(actkey,0));
        currentCount++;
        edit.putLong(actkey,currentCount);
        edit.apply();
        prefs = activity.getSharedPreferences("jacques", Context.MODE_PRIVATE);

        //Then get the shown count
        actkey="johann"+key;
        // Reads 0 when nothing has been stored under the "johann" key.
        Long todaysCount=Long.valueOf(prefs.getLong(actkey,0));
        // With initialCount 2 and cycleLength 3, calls 1 and 2 fail the first test, call 3 gives
        // modvalue 0 and is allowed, calls 4 and 5 give 1 and 2, and call 6 is allowed again. A
        // cycleLength of 0 throws ArithmeticException, and a null Long argument throws on
        // unboxing.
        Long modvalue=currentCount-initialCount-1;
        if (currentCount>initialCount) {
            if (((modvalue) % cycleLength)==0) {
                if (todaysCount < maxDailyShowCount)
                    return true;
                else
                    return false;
            }
            else
                return false;
        }
        else
            return false;

    }


    /**
     * Loads an ad into the Alt slot and shows it as soon as it is ready instead of waiting for
     * showAd; adInfo is the ad unit id for AdMob and Facebook and "gameId#placement" for Unity.
     */
    public static void loadInterstitial(final String adInfo, Activity activity, final Long waitDuration,final String ssection) {

        prefs = activity.getSharedPreferences("jacques", Context.MODE_PRIVATE);
        try {
            // These statics are what the callbacks read when they fire, and what showLoadedAd and
            // showReadyAd use later.
            currentActivity=activity;
            activityContext = activity;
            section = ssection;
            lastSection=ssection;
            loadAttempts++;
            // A null network throws here and ends in the catch below, as does any exception from
            // building or loading the ad.
            if (network.equals(admobNetwork)) {
                admobInterstitialAlt=new com.google.android.gms.ads.InterstitialAd(activity);
                admobInterstitialAlt.setAdUnitId(adInfo);
                adRequest = new AdRequest.Builder().build();
                admobInterstitialAlt.setAdListener(new AdListener() {
                    //override of the callback functions
                    @Override
                    //called when the ad is no longer shown in full screen,after the user dismisses it
                    public void onAdClosed() {
                    }

                    // Goes through showLoadedAd, which counts the show and may open the wait
                    // screen first; waitDuration is unboxed there, so a null value throws inside
                    // this callback rather than in the try of loadInterstitial.
                    @Override
                    //this is called when adMob interstitial is loaded properly
                    public void onAdLoaded() {
                        if (admobInterstitialAlt !=null)
                            showLoadedAd(currentActivity,waitDuration,ssection);
                    }

                    // The numeric error code is printed with errorSuffix and shown as a toast only
                    // when the "digestion" flag is set, as in every error path of this class.
                    @Override
                    //called when error occurs while loading
                    public void onAdFailedToLoad(int i) {
                        System.out.println(i+errorSuffix);
                        if (prefs.getBoolean("digestion",false))
                            Toast.makeText(activityContext, i + errorSuffix, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Raises two day-stamped "scrabble" counters in one edit, one for the
                        // section current when the callback fires and one for the key stored under
                        // "barrie"; if both keys are equal, the second put reads the unchanged
                        // stored value, so the counter gains one, not two.
                        SharedPreferences.Editor edit = prefs.edit();
                        String datestr = new Date(System.currentTimeMillis()).toString();
                        String finalKey="scrabble"+ datestr.replace(dateSeparator, empty)+section;
                        Long currentCount=Long.valueOf(prefs.getLong(finalKey,0));
                        edit.putLong(finalKey,currentCount+1);

                        String outerKey=prefs.getString("barrie",empty);
                        finalKey="scrabble"+datestr.replace(dateSeparator, empty)+outerKey;
                        currentCount=Long.valueOf(prefs.getLong(finalKey,0));
                        edit.putLong(finalKey,currentCount+1);

                        edit.apply();
                        prefs = currentActivity.getSharedPreferences("jacques", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdOpened() {
                    }
                });
                // The load is asynchronous; the outcome arrives only through the listener above.
                admobInterstitialAlt.loadAd(adRequest);
            }
            else if (network.equals(facebookNetwork)) {
                facebookInterstitialAlt = new InterstitialAd(currentActivity,adInfo);
                facebookInterstitialAlt.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        System.out.println(adError.getErrorMessage());
                        if (prefs.getBoolean("digestion",false))
                            Toast.makeText(activityContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                    }

                    // Shows directly, so unlike the AdMob path no "system" show counter is raised
                    // and the wait screen is never used.
                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Show the ad
                        if (facebookInterstitialAlt !=null)
                            facebookInterstitialAlt.show();
                    }

                    // Same two-counter update as the AdMob left-application callback, keyed by
                    // section.
                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor edit = prefs.edit();
                        String datestr = new Date(System.currentTimeMillis()).toString();
                        String finalKey="scrabble"+ datestr.replace(dateSeparator, empty)+section;
                        Long currentCount=Long.valueOf(prefs.getLong(finalKey,0));
                        edit.putLong(finalKey,currentCount+1);

                        String outerKey=prefs.getString("barrie",empty);
                        finalKey="scrabble"+datestr.replace(dateSeparator, empty)+outerKey;
                        currentCount=Long.valueOf(prefs.getLong(finalKey,0));
                        edit.putLong(finalKey,currentCount+1);

                        edit.apply();
                        prefs = currentActivity.getSharedPreferences("jacques", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }
                });
                facebookInterstitialAlt.loadAd();
            }
            else if (network.equals(unityNetwork))
            {
                // adInfo must split into exactly two parts; "abc#" yields one part because split
                // drops trailing empty strings, and any other count leaves both fields empty and
                // only toasts the "webmasters" text when "digestion" is set.
                String[] strings=adInfo.split("#");
                unityGameId="";
                unityPlacement="";
                if (strings.length==2) {
                    unityGameId=strings[0];
                    unityPlacement=strings[1];
                    // initialize is called only when the placement is not ready yet. The show then
                    // happens from onUnityAdsReady, and only for this placement; a ready placement
                    // is shown at once.
                    if (!UnityAds.isReady(unityPlacement)) {
                        // The final argument turns on Unity test mode when the "digestion" flag is
                        // set.
                        UnityAds.initialize(currentActivity, unityGameId, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {
                                // Ready events for other placements are ignored; show is called
                                // directly, so this path neither counts a show nor sets
                                // fromLoadCallback.
                                if (s.equals(unityPlacement)) {
                                    UnityAds.show(currentActivity, unityPlacement);
                                }
                            }
                            @Override
                            public void onUnityAdsStart(String s) {
                            }
                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                // A completed or failed ad raises the same two "scrabble" counters
                                // that a click raises on the other networks; a skipped one raises
                                // nothing.
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor edit = prefs.edit();
                                    String datestr = new Date(System.currentTimeMillis()).toString();
                                    String finalKey="scrabble"+ datestr.replace(dateSeparator, empty)+section;
                                    Long currentCount=Long.valueOf(prefs.getLong(finalKey,0));
                                    edit.putLong(finalKey,currentCount+1);

                                    String outerKey=prefs.getString("barrie",empty);
                                    finalKey="scrabble"+datestr.replace(dateSeparator, empty)+outerKey;
                                    currentCount=Long.valueOf(prefs.getLong(finalKey,0));
                                    edit.putLong(finalKey,currentCount+1);

                                    edit.apply();
                                    prefs = currentActivity.getSharedPreferences("jacques", Context.MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.SKIPPED) {

                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor edit = prefs.edit();
                                    String datestr = new Date(System.currentTimeMillis()).toString();
                                    String finalKey="scrabble"+ datestr.replace(dateSeparator, empty)+section;
                                    Long currentCount=Long.valueOf(prefs.getLong(finalKey,0));
                                    edit.putLong(finalKey,currentCount+1);

                                    String outerKey=prefs.getString("barrie",empty);
                                    finalKey="scrabble"+datestr.replace(dateSeparator, empty)+outerKey;
                                    currentCount=Long.valueOf(prefs.getLong(finalKey,0));
                                    edit.putLong(finalKey,currentCount+1);

                                    edit.apply();
                                    prefs = currentActivity.getSharedPreferences("jacques", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("digestion",false))
                                    Toast.makeText(activityContext, s, Toast.LENGTH_LONG).show();
                            }
                        },prefs.getBoolean("digestion",false));
                    }
                    else
                        UnityAds.show(currentActivity, unityPlacement);
                }
                else {
                    if (prefs.getBoolean("digestion",false))
                        Toast.makeText(activityContext,prefs.getString("webmasters",empty), Toast.LENGTH_LONG).show();
                }
            }
        }
        catch (Exception e) {
            // Any exception in setup is printed and toasted under "digestion"; the statics
            // assigned before it stay as they are.
            System.out.println(e.getMessage());
            if (prefs.getBoolean("digestion",false))
                Toast.makeText(activityContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Preloads into the primary slots without showing; the caller is expected to poll isAdLoaded
     * and then call showAd. Click callbacks count under AdManager.placement as it stands when they
     * fire.
     */
    public static void loadAd(final String adInfo, Activity activity,final String placement) {
        prefs = activity.getSharedPreferences("jacques", Context.MODE_PRIVATE);
        try {
            currentActivity=activity;
            activityContext = activity;
            // The parameter shadows the static field, hence the class-qualified assignment.
            AdManager.placement=placement;
            lastSection=placement;
            loadAttempts++;
            if (network.equals(admobNetwork)) {
                admobInterstitial=new com.google.android.gms.ads.InterstitialAd(activity);
                admobInterstitial.setAdUnitId(adInfo);
                adRequest = new AdRequest.Builder().build();
                admobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        Log.e("invalid",i+errorSuffix);
                        if (prefs.getBoolean("digestion",false))
                            Toast.makeText(activityContext, i + errorSuffix, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor edit = prefs.edit();
                        String datestr = new Date(System.currentTimeMillis()).toString();
                        String finalKey="scrabble"+ datestr.replace(dateSeparator, empty)+AdManager.placement;
                        Long currentCount=Long.valueOf(prefs.getLong(finalKey,0));
                        edit.putLong(finalKey,currentCount+1);

                        String outerKey=prefs.getString("barrie",empty);
                        finalKey="scrabble"+datestr.replace(dateSeparator, empty)+outerKey;
                        currentCount=Long.valueOf(prefs.getLong(finalKey,0));
                        edit.putLong(finalKey,currentCount+1);

                        edit.apply();
                        prefs = currentActivity.getSharedPreferences("jacques", Context.MODE_PRIVATE);

                    }

                    // Nothing happens on load; readiness is polled through isLoaded() in
                    // isAdLoaded instead.
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdOpened() {

                    }
                });
                admobInterstitial.loadAd(adRequest);
            }
            else if (network.equals(facebookNetwork)) {
                facebookInterstitial = new InterstitialAd(activity,adInfo);
                facebookInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e("invalid",adError.getErrorMessage()+errorSuffix);
                        if (prefs.getBoolean("digestion",false))
                            Toast.makeText(activityContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor edit = prefs.edit();
                        String datestr = new Date(System.currentTimeMillis()).toString();
                        String finalKey="scrabble"+ datestr.replace(dateSeparator, empty)+AdManager.placement;
                        Long currentCount=Long.valueOf(prefs.getLong(finalKey,0));
                        edit.putLong(finalKey,currentCount+1);

                        String outerKey=prefs.getString("barrie",empty);
                        finalKey="scrabble"+datestr.replace(dateSeparator, empty)+outerKey;
                        currentCount=Long.valueOf(prefs.getLong(finalKey,0));
                        edit.putLong(finalKey,currentCount+1);


                        edit.apply();
                        prefs = currentActivity.getSharedPreferences("jacques", Context.MODE_PRIVATE);

                    }

                    // Left empty for the same reason; isAdLoaded asks
                    // facebookInterstitial.isAdLoaded().
                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }
                });
                facebookInterstitial.loadAd();
            }
            else if (network.equals(unityNetwork))
            {
                // Same "gameId#placement" format, kept in the Alt fields that isAdLoaded and
                // showReadyAd read; a malformed value leaves both empty and does nothing else.
                String[] strings=adInfo.split("#");
                unityGameIdAlt="";
                unityPlacementAlt="";
                if (strings.length==2) {
                    unityGameIdAlt=strings[0];
                    unityPlacementAlt=strings[1];
                    // Initialization only: the listener shows nothing when ready, and a placement
                    // that is already ready needs no further step.
                    if (!UnityAds.isReady(unityPlacementAlt)) {
                        UnityAds.initialize(currentActivity, unityGameIdAlt, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {
                            }
                            @Override
                            public void onUnityAdsStart(String s) {
                            }
                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                // Completed and failed ads raise the "scrabble" counters under
                                // placement and the "barrie" key; skipped ads raise none.
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor edit = prefs.edit();
                                    String datestr = new Date(System.currentTimeMillis()).toString();
                                    String finalKey="scrabble"+ datestr.replace(dateSeparator, empty)+AdManager.placement;
                                    Long currentCount=Long.valueOf(prefs.getLong(finalKey,0));
                                    edit.putLong(finalKey,currentCount+1);

                                    String outerKey=prefs.getString("barrie",empty);
                                    finalKey="scrabble"+datestr.replace(dateSeparator, empty)+outerKey;
                                    currentCount=Long.valueOf(prefs.getLong(finalKey,0));
                                    edit.putLong(finalKey,currentCount+1);

                                    edit.apply();
                                    prefs = currentActivity.getSharedPreferences("jacques", Context.MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.SKIPPED) {

                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor edit = prefs.edit();
                                    String datestr = new Date(System.currentTimeMillis()).toString();
                                    String finalKey="scrabble"+ datestr.replace(dateSeparator, empty)+AdManager.placement;
                                    Long currentCount=Long.valueOf(prefs.getLong(finalKey,0));
                                    edit.putLong(finalKey,currentCount+1);

                                    String outerKey=prefs.getString("barrie",empty);
                                    finalKey="scrabble"+datestr.replace(dateSeparator, empty)+outerKey;
                                    currentCount=Long.valueOf(prefs.getLong(finalKey,0));
                                    edit.putLong(finalKey,currentCount+1);

                                    edit.apply();
                                    prefs = currentActivity.getSharedPreferences("jacques", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("digestion",false))
                                    Toast.makeText(activityContext, s, Toast.LENGTH_LONG).show();
                            }
                        },prefs.getBoolean("digestion",false));
                    }
                }
            }
            else if (prefs.getBoolean("digestion",false))
                Toast.makeText(activityContext, activityContext.getSharedPreferences("jacques", Context.MODE_PRIVATE).getString("webmasters",empty), Toast.LENGTH_LONG).show();
        }
        catch (Exception e) {
            // Also logged under the "invalid" tag; a null exception message turns into the text
            // "null" in the concatenation.
            System.out.println(e.getMessage());
            Log.e("invalid",e.getMessage()+errorSuffix);
            if (prefs.getBoolean("digestion",false))
                Toast.makeText(activityContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

   /**
    * Answers whether showAd would have something to show for this activity: a load must have been
    * made from an activity of the same class, and the current network's primary slot must report
    * ready.
    */
   public static boolean isAdLoaded(Activity activity) {
       if (currentActivity == null)
            return false;
       if (activity == null)
           return false;
        prefs = activity.getSharedPreferences("jacques", Context.MODE_PRIVATE);
       // Compares class names, not instances, so a new instance of the same activity still matches
       // the earlier load.
       if (! currentActivity.getLocalClassName().equals(activity.getLocalClassName()))
           return false;
        try {
            if (loadAttempts==0)
                return false;

            // These checks use only the primary slots filled by loadAd; the Alt slots of
            // loadInterstitial play no part.
            if (network.equals(admobNetwork)) {
                if (admobInterstitial == null)
                    return false;
                else
                    return (admobInterstitial.isLoaded());
            } else if (network.equals(facebookNetwork)) {
                if (facebookInterstitial == null)
                    return false;
                else
                    return facebookInterstitial.isAdLoaded();
            }
            else if (network.equals(unityNetwork)) {
                // This check also clears the placement pair that loadInterstitial set and that
                // showReadyAd uses when fromLoadCallback is true; the answer comes from the loadAd
                // placement.
                unityGameId="";
                unityPlacement="";
                return (UnityAds.isReady(unityPlacementAlt));
            }
            else {
                // An unknown network name toasts the "webmasters" text under "digestion" and
                // counts as not loaded.
                if (prefs.getBoolean("digestion",false))
                    Toast.makeText(activity,prefs.getString("webmasters",empty), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        catch (Exception e) {
            Log.e("invalid",e.getMessage()+errorSuffix);
            if (prefs.getBoolean("digestion",false))
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }
    /**
     * Shows the ad preloaded by loadAd, but only when called from an activity of the same class as
     * the one that loaded it; otherwise it toasts the "provinces" text under "digestion" and
     * returns.
     */
    public static void showAd(Activity activity, long waitDuration, String ssection)
    {
        prefs = activity.getSharedPreferences("jacques", Context.MODE_PRIVATE);
        fromLoadCallback=false;
        try {
            launchActivity=activity;
            applicationContext=activity.getApplicationContext();
            // currentActivity is null until some load has run; the resulting exception is caught
            // and logged below.
            if (! currentActivity.getLocalClassName().equals(launchActivity.getLocalClassName())) {
                if (prefs.getBoolean("digestion",false))
                    Toast.makeText(applicationContext, prefs.getString("provinces",empty), Toast.LENGTH_LONG).show();
                return;
            }
            adKey=ssection;
            // The show is counted before anything is displayed, under "system" plus the day stamp
            // for both ssection and the "barrie" key, which is what getShowCount reads; it is
            // counted even if the wait screen is cancelled or the slot turns out empty.
            SharedPreferences.Editor edit = prefs.edit();
            String datestr = new Date(System.currentTimeMillis()).toString();
            String finalKey="system"+ datestr.replace(dateSeparator, empty)+ssection;
            Long currentCount=Long.valueOf(prefs.getLong(finalKey,0));
            edit.putLong(finalKey,currentCount+1);

            String outerKey=prefs.getString("barrie",empty);
            finalKey="system"+datestr.replace(dateSeparator, empty)+outerKey;
            currentCount=Long.valueOf(prefs.getLong(finalKey,0));
            edit.putLong(finalKey,currentCount+1);

            edit.apply();
            prefs = activity.getSharedPreferences("jacques", Context.MODE_PRIVATE);

            // A nonzero wait opens amanda for a result, passing the wait in "thangasami" and the
            // "midi" text; the ad is shown only when onActivityResult later gets RESULT_OK with
            // requestCode. A wait of zero shows at once.
            if (waitDuration!=0) {

                Intent intent = new Intent(applicationContext, amanda.class);
                intent.putExtra("thangasami", waitDuration);
                String loadingPageName = prefs.getString("midi",empty);
                intent.putExtra("midi", loadingPageName);
                launchActivity.startActivityForResult(intent,requestCode);
            }
            else
                showReadyAd();

        }
        catch (Exception e) {
            Log.e("invalid",e.getMessage()+errorSuffix);
            if (prefs.getBoolean("digestion",false))
                Toast.makeText(applicationContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Counterpart of showAd for ads loaded by loadInterstitial: it sets fromLoadCallback so
     * showReadyAd uses the Alt slots, and it does not compare activity classes.
     */
    public static void showLoadedAd(Activity activity, long waitDuration, String ssection)
    {
        prefs = activity.getSharedPreferences("jacques", Context.MODE_PRIVATE);
        fromLoadCallback=true;

        try {
            adKey=ssection;
            SharedPreferences.Editor edit = prefs.edit();
            String datestr = new Date(System.currentTimeMillis()).toString();
            String finalKey="system"+ datestr.replace(dateSeparator, empty)+ssection;
            Long currentCount=Long.valueOf(prefs.getLong(finalKey,0));
            edit.putLong(finalKey,currentCount+1);

            String outerKey=prefs.getString("barrie",empty);
            finalKey="system"+datestr.replace(dateSeparator, empty)+outerKey;
            currentCount=Long.valueOf(prefs.getLong(finalKey,0));
            edit.putLong(finalKey,currentCount+1);

            edit.apply();
            prefs = activity.getSharedPreferences("jacques", Context.MODE_PRIVATE);
            if (waitDuration!=0) {

                // Before the wait screen opens, the "corp" text is copied into "anuraganuraag";
                // showReadyAd overwrites it with the "cisco" text when the ad is shown.
                prefs.edit().putString("anuraganuraag",prefs.getString("corp",empty)).apply();

                // Started from currentActivity, the activity of the latest load, so that
                // activity's onActivityResult is the one that must pass the result on.
                Intent intent = new Intent(activityContext, amanda.class);
                intent.putExtra("thangasami", waitDuration);
                String loadingPageName = prefs.getString("midi",empty);
                intent.putExtra("midi", loadingPageName);
                currentActivity.startActivityForResult(intent,requestCode);
            }
            else
                showReadyAd();

        }
        catch (Exception e) {
            // Unlike showAd, failures here are not logged, only toasted under "digestion".
            if (prefs.getBoolean("digestion",false))
                Toast.makeText(activityContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Releases the slots of the current network: AdMob objects are only dropped, Facebook objects
     * are destroyed but stay referenced, and Unity needs nothing; a null network does nothing.
     */
    public static void destroyAd(Activity thisActivity)
    {
        try {
            if (network != null) {
                if (network.equals(admobNetwork)) {
                    if (admobInterstitial != null)
                        admobInterstitial = null;
                    if (admobInterstitialAlt != null)
                        admobInterstitialAlt = null;
                } else if (network.equals(facebookNetwork)) {
                    if (facebookInterstitial != null)
                        facebookInterstitial.destroy();
                    if (facebookInterstitialAlt != null)
                        facebookInterstitialAlt.destroy();
                } else if (network.equals(unityNetwork)) {

                } 
                else if (prefs.getBoolean("digestion",false))
                        Toast.makeText(thisActivity,prefs.getString("webmasters",empty), Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e) {
            Log.e("invalid",e.getMessage());
            if (prefs.getBoolean("digestion",false))
                Toast.makeText(thisActivity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Not an Activity override, so the result reaches here only when the host activity's
     * onActivityResult passes it on; other request codes and any result other than RESULT_OK are
     * ignored, so a cancelled wait screen shows nothing.
     */
    static void onActivityResult(int requestCodeInternal,int resultCode,Intent data)
    {
        if (requestCodeInternal==requestCode) {
            if (resultCode==Activity.RESULT_OK) {
               showReadyAd();
            }
        }
    }
    /**
     * Shows the slot chosen by fromLoadCallback for the current network, first storing the "cisco"
     * text under "anuraganuraag"; an empty AdMob or Facebook slot is skipped without any message.
     */
    static void showReadyAd()
    {
        try {
            // prefs is whichever handle the last caller left, since this method takes no activity
            // of its own.
            String showingState=prefs.getString("cisco", empty);
            if (network.equals(admobNetwork)) {
                if (fromLoadCallback) {
                    if (admobInterstitialAlt != null) {
                        prefs.edit().putString("anuraganuraag",showingState).apply();
                        admobInterstitialAlt.show();
                    }
                }
                else {
                    if (admobInterstitial != null) {
                        prefs.edit().putString("anuraganuraag",showingState).apply();
                        admobInterstitial.show();
                    }
                }
            } else if (network.equals(facebookNetwork)) {
                if (fromLoadCallback) {
                    if (facebookInterstitialAlt != null) {
                        prefs.edit().putString("anuraganuraag",showingState).apply();
                        facebookInterstitialAlt.show();
                    }
                }
                else {
                    if (facebookInterstitial != null) {
                        prefs.edit().putString("anuraganuraag",showingState).apply();
                        facebookInterstitial.show();
                    }
                }
            } else if (network.equals(unityNetwork)) {
                // Unity is shown without a readiness check; the placement comes from
                // loadInterstitial when fromLoadCallback is true and from loadAd otherwise.
                if (fromLoadCallback) {
                    prefs.edit().putString("anuraganuraag",showingState).apply();
                    UnityAds.show(currentActivity, unityPlacement);
                }
                else {
                    prefs.edit().putString("anuraganuraag",showingState).apply();
                    UnityAds.show(currentActivity, unityPlacementAlt);
                }
            } else if (prefs.getBoolean("digestion",false))
                    Toast.makeText(applicationContext,prefs.getString("webmasters",empty), Toast.LENGTH_LONG).show();
        }
        catch (Exception e) {
            // applicationContext is set only by showAd, so toasts here use the context of the last
            // showAd call.
            Log.e("invalid",e.getMessage());
            if (prefs.getBoolean("digestion",false))
                Toast.makeText(applicationContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

}
