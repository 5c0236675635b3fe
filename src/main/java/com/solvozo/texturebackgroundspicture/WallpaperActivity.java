/*
 * Shows a scrolling gallery of bundled wallpaper images and lets the user set the selected one as
 * the wallpaper, save it to Downloads, or share it, while ad loading is driven by a cached config.
 * onCreate first copies key/value strings from a raw resource into the "jacques" preferences,
 * reads them into the many String fields, and seeds a default config under "easy" with its version
 * under "gallery" if none is cached. It then compares that cached version with a version number
 * read once from Firebase Realtime Database. A match, or an accepted fallback, calls applyConfig
 * directly, while a mismatch has syncFromRemote replace the cache before applyConfig runs.
 * applyConfig, checkAndShowAd, onResume and the adapter's getView all parse the cached JSON again
 * and gate AdManager calls on counters and flags kept in the same preferences, which most methods
 * re-fetch after each write through the shared editor field.
 */
package com.solvozo.texturebackgroundspicture;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

public class WallpaperActivity extends Activity implements AdapterView.OnItemSelectedListener,
View.OnClickListener {

    int permissionRequestCode;
    /**
     * Set to 1 for save or 2 for share just before a permission request, so
     * onRequestPermissionsResult knows which action to resume after a grant.
     */
    int pendingAction;
    /**
     * Resource type name passed to getIdentifier for every image lookup, loaded from the "mineral"
     * preference.
     */
    String resourceType;
    /**
     * Parsed from the same "market" value as targetVersion; it bounds every Random draw and is
     * also passed as the compress quality in shareImage.
     */
    int randomBound;
    /**
     * Gallery position i indexes both id lists, so they are expected to line up entry for entry.
     */
    private ArrayList<Integer> thumbResIds;
    private ArrayList<Integer> fullResIds;
    private Gallery gallery;
    private ImageView previewView;
    /**
     * The decode currently in flight for the preview; onPostExecute clears it through setLoadTask
     * once a result is shown.
     */
    private ImageLoadTask loadTask;
    /**
     * When true, a new selection still cancels the running decode but starts no new one.
     */
    boolean selectionLocked;
    /**
     * Counts getView calls since the last ad check; the adapter compares it with the config
     * thresholds and resets it to 0 after each check.
     */
    int viewCounter = 0;
    /**
     * Counts onResume calls; the first comes right after onCreate and does nothing, later ones
     * reload the gallery ad.
     */
    long resumeCount;
    /**
     * The bitmap shown in the preview, recycled by the next decode before it is replaced.
     */
    private Bitmap currentBitmap;
    /**
     * Version number given to the bundled default config, and the minimum cached version accepted
     * when the remote version cannot be checked.
     */
    long targetVersion;
    /**
     * Counts ad checks made from getView; while 0 the first threshold applies, afterwards the
     * second.
     */
    long adShownCount;
    long extraLimit;
    /**
     * Random value in 1..randomBound drawn once per onCreate and compared with the config's latex
     * field in applyConfig.
     */
    long randomSlot;
    SharedPreferences prefs;
    /**
     * Shared editor; several methods replace it with a fresh prefs.edit() before writing.
     */
    SharedPreferences.Editor editor;
    String chooserTitle;

//For firebase
    FirebaseDatabase database;
    DatabaseReference dataRef;
    /**
     * Put between a directory and a file name when paths are built by string concatenation.
     */
    String pathSeparator;

    String occurrenceValue;

    String emptyString;

    /**
     * Prefix of the database path; the full path appends the "shifting" preference.
     */
    String databasePrefix;

    String abdulkhaaliqValue;

    String balgopalValue;

    String tacticsValue;

    String mcdowellValue;

    String angolaValue;

    String jalendraValue;

    String intakeValue;

    String fringeValue;

    String placeboValue;

    String shriValue;

    String quietlyValue;

    String dumpValue;

    String groovyValue;

    String sachinValue;

    String fritzValue;

    String unnamedValue;

    String connectingValue;

    String adviserValue;

    String corpValue;

    String bhagatValue;

    String replayValue;

    /**
     * Subfolder of the cache directory that shareImage writes into and shares from.
     */
    String cacheFolderName;

    String ciscoValue;

    String sullivanValue;

    String periodsValue;

    String brazilianValue;

    String roadValue;

    /**
     * Default for the numeric "market" and "aandaleeb" preferences; whichever string is used must
     * parse as a decimal number or onCreate throws NumberFormatException.
     */
    String numberFallback;

    String udayanValue;

    /**
     * Default config built by cacheInitialConfig and uploadInitialConfig.
     */
    RemoteConfig newConfig;

    /**
     * Last config parsed from "easy"; applyConfig, checkAndShowAd and getView each reassign it,
     * and onResume reads it.
     */
    RemoteConfig currentConfig;




    /**
     * Version of the cached config, 0 when nothing is cached.
     */
    Long storedVersion;
    /**
     * Remote version read from the "sensory" child, null until the listener fires.
     */
    Long snapshotVersion;

    /**
     * Set true once either database callback has run.
     */
    boolean listenerFired;

    ConfigRecord remoteRecord;

    ConfigRecord cachedRecord;

    /**
     * The order matters: preferences are loaded first, fields read from them, per-launch flags
     * reset, the UI built, and only then is the config version checked, possibly asynchronously.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resumeCount = 0;
        adShownCount = 0;

        //Shared pref for internal Storage
        prefs = getSharedPreferences("jacques", MODE_PRIVATE);
        editor = prefs.edit();
        // Must run before the reads below, or every getString returns emptyString.
        loadPrefsFromRawResource();
        emptyString = "";
        numberFallback = prefs.getString("spas", emptyString);
        connectingValue = prefs.getString("connecting", emptyString);
        placeboValue = prefs.getString("placebo", emptyString);
        quietlyValue = prefs.getString("quietly", emptyString);
        bhagatValue = prefs.getString("bhagat", emptyString);
        periodsValue = prefs.getString("periods", emptyString);
        replayValue = prefs.getString("replay", emptyString);
        abdulkhaaliqValue = prefs.getString("abdulkhaaliq", emptyString);
        mcdowellValue = prefs.getString("mcdowell", emptyString);
        dumpValue = prefs.getString("dump", emptyString);
        fritzValue = prefs.getString("fritz", emptyString);
        intakeValue = prefs.getString("intake", emptyString);
        udayanValue = prefs.getString("udayan", emptyString);
        unnamedValue = prefs.getString("unnamed", emptyString);
        databasePrefix = prefs.getString("nuggets", emptyString);
        ciscoValue = prefs.getString("cisco", emptyString);
        corpValue = prefs.getString("corp", emptyString);
        sullivanValue = prefs.getString("sullivan", emptyString);
        fringeValue = prefs.getString("fringe", emptyString);
        sachinValue = prefs.getString("sachin", emptyString);
        jalendraValue = prefs.getString("jalendra", emptyString);
        cacheFolderName = prefs.getString("funeral", emptyString);
        shriValue = prefs.getString("shri", emptyString);
        groovyValue = prefs.getString("groovy", emptyString);
        roadValue = prefs.getString("road", emptyString);

        pathSeparator = prefs.getString("complain", emptyString);
        occurrenceValue = prefs.getString("occurrence", emptyString);
        balgopalValue = prefs.getString("balgopal", emptyString);
        tacticsValue = prefs.getString("tactics", emptyString);
        angolaValue = prefs.getString("angola", emptyString);
        adviserValue = prefs.getString("adviser", emptyString);
        brazilianValue = prefs.getString("brazilian", emptyString);
        resourceType = prefs.getString("mineral", emptyString);
        chooserTitle = prefs.getString("upagupta", emptyString);
        // targetVersion and randomBound both parse "market"; when the key is absent both fall back
        // to numberFallback.
        targetVersion = Long.parseLong(prefs.getString("market", numberFallback));
        extraLimit = Long.parseLong(prefs.getString("aandaleeb", numberFallback));
        randomBound = Integer.parseInt(prefs.getString("market", numberFallback));
        viewCounter = 0;
        AdManager.init(this);

        // nextInt needs randomBound above 0; with randomBound 100 the slot lies in 1..100.
        randomSlot = new Random().nextInt(randomBound)+1;

        editor = prefs.edit();
        editor.putString("anuraganuraag", periodsValue);
        // "antigens" counts activity creations, while the three counters after it restart at 0 on
        // each creation.
        editor.putLong("antigens",prefs.getLong("antigens",0)+1);
        editor.putLong("hint",0);
        editor.putLong("propaganda",0);
        editor.putLong("deliberate",0);

        // Each line stores an independent random value in 1..randomBound under "johann" plus one
        // of the loaded names.
        editor.putLong("johann"+ quietlyValue,new Random().nextInt(randomBound)+1);
        editor.putLong("johann"+ bhagatValue,new Random().nextInt(randomBound)+1);
        editor.putLong("johann"+ replayValue,new Random().nextInt(randomBound)+1);
        editor.putLong("johann"+ abdulkhaaliqValue,new Random().nextInt(randomBound)+1);
        editor.putLong("johann"+ dumpValue,new Random().nextInt(randomBound)+1);
        editor.putLong("johann"+ fritzValue,new Random().nextInt(randomBound)+1);
        editor.putLong("johann"+ udayanValue,new Random().nextInt(randomBound)+1);
        editor.putLong("johann"+ unnamedValue,new Random().nextInt(randomBound)+1);
        // "cranberry" is turned back on each launch; applyConfig may turn it off, and every ad
        // gate requires it.
        editor.putBoolean("cranberry",true);
        // "digestion" starts false each launch and only applyConfig turns it on; it gates the
        // error toasts.
        editor.putBoolean("digestion",false);
        editor.putString("midi",prefs.getString("bulletin", emptyString));

        editor.apply();
        prefs=getSharedPreferences("jacques", MODE_PRIVATE);
        // Built before the version check so the gallery appears whatever the network outcome.
        setupGallery();

        //For firebase
        Gson gson = new Gson();
        // "easy" holds the cached config as JSON and "gallery" holds its version. If nothing is
        // cached, storedVersion stays 0 and the bundled defaults are seeded below.
        String localConfigJson = prefs.getString("easy", emptyString);
        cachedRecord = new ConfigRecord();
        storedVersion = 0L;
        if(!localConfigJson.equals(emptyString)) {
            cachedRecord.confident = gson.fromJson(localConfigJson, RemoteConfig.class);
            storedVersion = prefs.getLong("gallery", 0);
            cachedRecord.sensory = storedVersion;
        }
        // With no cache the defaults are written under "gallery" as targetVersion, so
        // storedVersion is set to match.
        if (storedVersion==0) {
            cacheInitialConfig();
            storedVersion = targetVersion;
        }
        // Offline the cache is applied only if its version is at least targetVersion; otherwise no
        // ad is loaded this launch.
        if (isNetworkConnected()) {
            try {
                if(isPlayServicesAvailable(this)) {

                    snapshotVersion = null;
                    database = FirebaseDatabase.getInstance();
                    dataRef = database.getReference(databasePrefix +prefs.getString("shifting", emptyString)).child("sensory");
                    listenerFired=false;
                    // A single-value listener fires once with the current "sensory" value and is
                    // then removed.
                    database.getReference(databasePrefix +prefs.getString("shifting", emptyString)).child("sensory").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            listenerFired = true;
                            snapshotVersion = dataSnapshot.getValue(Long.class);
                            // A null value means no remote record exists, so the defaults are
                            // uploaded and treated as the remote version.
                            if (snapshotVersion == null) {
                                uploadInitialConfig();
                                snapshotVersion = new Long(targetVersion);
                            }
                            // Long.equals compares values, so a cached 5 and a remote 5 apply the
                            // cache without downloading.
                            if( snapshotVersion.equals(storedVersion)){
                                applyConfig();
                            }
                            else if(snapshotVersion == 999 && storedVersion >= targetVersion ){
                                applyConfig();
                            }
                            else{
                                // Any other difference fetches the full record; applyConfig then
                                // runs inside that callback.
                                syncFromRemote();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            listenerFired = true;
                            if (getSharedPreferences("jacques",MODE_PRIVATE).getBoolean("digestion",false)) {
                                Toast.makeText(WallpaperActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            // On a failed read the cache is used only if it is current enough.
                            if(storedVersion >= targetVersion){
                                applyConfig();
                            }
                        }
                    });
                }
                else {
                    if (getSharedPreferences("jacques",MODE_PRIVATE).getBoolean("digestion",false)) {
                        Toast.makeText(WallpaperActivity.this, "charge", Toast.LENGTH_LONG).show();
                    }
                    if (storedVersion >= targetVersion) {
                        applyConfig();
                    }
                }
            } catch (Exception e) {
                if (getSharedPreferences("jacques",MODE_PRIVATE).getBoolean("digestion",false)) {
                    Toast.makeText(WallpaperActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                if (storedVersion >= targetVersion) {
                    applyConfig();
                }
            }
        }
        else {
            if (storedVersion >= targetVersion) {
                applyConfig();
            }
        }
    }
    /**
     * onRequestPermissionsResult ignores the request code and checks only the first result, which
     * is WRITE_EXTERNAL_STORAGE.
     */
    private void requestStoragePermission() {
        //Permission has not been granted and must be requested.

        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},permissionRequestCode);

    }
    /**
     * This builds the same default config as cacheInitialConfig, from the same bundled keys, and
     * writes it remotely. Each of the parsed keys must hold a decimal integer.
     */
    private void uploadInitialConfig(){
        newConfig= new RemoteConfig();
        newConfig.latex =  Long.parseLong(prefs.getString("vrajanadan", ""));
        newConfig.emeritus = 0L;
        newConfig.thirumalai =  Long.parseLong(prefs.getString("beneath", ""));
        newConfig.shotgun =  Long.parseLong(prefs.getString("wardrobe", ""));
        newConfig.sketches =  Long.parseLong(prefs.getString("elephants", ""));
        newConfig.sect = prefs.getString("sheraton", "");
        newConfig.tamas = prefs.getString("seized", "");
        newConfig.news= prefs.getString("negro", "");
        newConfig.javin = fringeValue;
        newConfig.voyuer11 ="";
        newConfig.voyuer12 ="";
        newConfig.voyuer21 ="";
        newConfig.voyuer22 ="";
        newConfig.voyuer31 ="";
        newConfig.voyuer32 ="";
        newConfig.voyuer41 ="";
        newConfig.voyuer42 ="";
        ConfigRecord record = new ConfigRecord();
        record.sensory=targetVersion;
        record.confident = newConfig;
        // Writes the whole record at the base path, while onCreate reads only its "sensory" child.
        database.getReference(databasePrefix +prefs.getString("shifting", ""))
                .setValue(record);
    }

    /**
     * Builds the default config from bundled keys and caches it as JSON under "easy" with version
     * targetVersion under "gallery", the pair onCreate reads back. The parsed keys must hold
     * decimal integers.
     */
    private void cacheInitialConfig(){
        newConfig= new RemoteConfig();
        newConfig.latex =  Long.parseLong(prefs.getString("vrajanadan", ""));
        newConfig.emeritus = 0L;
        newConfig.thirumalai =  Long.parseLong(prefs.getString("beneath", ""));
        newConfig.shotgun =  Long.parseLong(prefs.getString("wardrobe", ""));
        newConfig.sketches =  Long.parseLong(prefs.getString("elephants", ""));
        newConfig.sect = prefs.getString("sheraton", "");
        newConfig.tamas = prefs.getString("seized", "");
        newConfig.news= prefs.getString("negro", "");
        newConfig.javin = fringeValue;
        newConfig.voyuer11 ="";
        newConfig.voyuer12 ="";
        newConfig.voyuer21 ="";
        newConfig.voyuer22 ="";
        newConfig.voyuer31 ="";
        newConfig.voyuer32 ="";
        newConfig.voyuer41 ="";
        newConfig.voyuer42 ="";
        Gson gson = new Gson();
        String localConfigJson = gson.toJson(newConfig);
        editor.putLong("gallery",targetVersion);
        editor.putString("easy", localConfigJson);
        editor.apply();
        prefs=getSharedPreferences("jacques", MODE_PRIVATE);
    }

    /**
     * Replaces the cached config with the remote record and then applies it; if the record is null
     * nothing is cached or applied.
     */
    private void syncFromRemote(){
        database.getReference(databasePrefix +prefs.getString("shifting", ""))
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        remoteRecord=null;
                        remoteRecord = dataSnapshot.getValue(ConfigRecord.class);
                        if(remoteRecord!=null) {
                            // Uses a fresh editor because this callback runs after onCreate has
                            // returned.
                            WallpaperActivity.this.editor = WallpaperActivity.this.prefs.edit();
                            Gson gson = new Gson();
                            String remoteConfig = gson.toJson(remoteRecord.confident);
                            WallpaperActivity.this.editor.putString("easy", remoteConfig);
                            WallpaperActivity.this.editor.putLong("gallery", remoteRecord.sensory);
                            WallpaperActivity.this.editor.apply();
                            WallpaperActivity.this.prefs = getSharedPreferences("jacques", MODE_PRIVATE);
                            applyConfig();
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // Unlike the other failure paths, this toast is shown even when
                        // "digestion" is off.
                        Toast.makeText(WallpaperActivity.this, "dolby", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Applies the cached config: it may disable ads for this launch, may enable error toasts, and
     * otherwise starts loading both ad placements.
     */
    private void applyConfig(){
        String localConfigJson = prefs.getString("easy", "");
        Gson gson = new Gson();
        currentConfig = gson.fromJson(localConfigJson,RemoteConfig.class);
        // latex acts as a cutoff within 1..randomBound: with randomBound 100 and latex 30, slots
        // 31..100 turn ads off, so about 70 launches in 100 show none.
        if (randomSlot>currentConfig.latex) {
            editor.putBoolean("cranberry", false);
            editor.apply();
            prefs=getSharedPreferences("jacques", MODE_PRIVATE);
        }
        // When javin equals sullivanValue, error toasts are enabled and no ad is loaded at all.
        if (this.currentConfig.javin.equals(sullivanValue)) {
            editor.putBoolean("digestion",true);
            editor.apply();
            prefs=getSharedPreferences("jacques", MODE_PRIVATE);
        } else {
            // A missing field in the JSON arrives as null, so it is replaced with an empty string
            // before variant parses it.
            if (currentConfig.voyuer21 == null) {
                currentConfig.voyuer21 = "";
            }
            variant launchSettings = new variant(currentConfig.voyuer21);
            // Every condition must hold: getShowCount below thresholdA, getClickCount below
            // thresholdB, "elder" below 1, "cranberry" still true, and shouldShowAd returning
            // true. shouldShowAd is evaluated last, so the && short-circuit skips it if an earlier
            // test fails.
            if (AdManager.getShowCount(this, replayValue) < launchSettings.thresholdA && AdManager.getClickCount(this, replayValue) < launchSettings.thresholdB && prefs.getLong("elder", 0) < 1 && prefs.getBoolean("cranberry", false) && AdManager.shouldShowAd(this, replayValue, launchSettings.windowStart, launchSettings.windowSize, launchSettings.windowLimit)) {
                // The network is set before loading so the load uses this placement's slot key.
                AdManager.setNetwork(launchSettings.slotKey);
                AdManager.loadInterstitial(launchSettings.slotUrl, this, launchSettings.waitTime, replayValue);
            }
            if (currentConfig.voyuer22 == null) {
                currentConfig.voyuer22 = "";
            }
            variant gallerySettings = new variant(currentConfig.voyuer22);
            // Unlike the launch ad, this one is loaded without the window check; checkAndShowAd
            // applies that check before showing.
            if (AdManager.getShowCount(this, abdulkhaaliqValue) < gallerySettings.thresholdA && AdManager.getClickCount(this, abdulkhaaliqValue) < gallerySettings.thresholdB && prefs.getLong("elder", 0) < 1 && prefs.getBoolean("cranberry", false)) {
                AdManager.setNetwork(gallerySettings.slotKey);
                AdManager.loadAd(gallerySettings.slotUrl, this, abdulkhaaliqValue);
            }
        }
    }
    public boolean hasStoragePermission(){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets the selected full-size image as the system wallpaper, then moves to the next screen.
     */
    private void setWallpaperFromResource(int position) {
        try {
            // The full-size raw resource is passed as a stream and closed after. openNextScreen
            // runs only if setWallpaper did not throw.
            InputStream fullStream = getResources().openRawResource(fullResIds.get(position));
            try {
                setWallpaper(fullStream);
            } finally {
                fullStream.close();
            }
            setResult(RESULT_OK);

            openNextScreen();
        } catch (IOException e) {
            Log.e("fulfil", e.getMessage());
        }
    }

    /**
     * Shows the gallery-placement ad if the counters, flags and window allow and one is already
     * loaded; it never starts a load itself.
     */
    private void checkAndShowAd(){
        currentConfig= new Gson().fromJson(prefs.getString("easy", emptyString),RemoteConfig.class);
        if (currentConfig.voyuer22 == null) {
            currentConfig.voyuer22 = "";
        }
        variant gallerySettings = new variant(currentConfig.voyuer22);
        if (AdManager.getShowCount(this, abdulkhaaliqValue) < gallerySettings.thresholdA && AdManager.getClickCount(this, abdulkhaaliqValue) < gallerySettings.thresholdB && prefs.getLong("elder", 0) < 1 && prefs.getBoolean("cranberry", false)) {
            if (AdManager.shouldShowAd(this, abdulkhaaliqValue, gallerySettings.windowStart, gallerySettings.windowSize, gallerySettings.windowLimit)) {
                if (AdManager.isAdLoaded(this)) {
                    AdManager.showAd(this, gallerySettings.waitTime, abdulkhaaliqValue);
                }
            }
        }
    }

    /**
     * Resource ids are loaded before the adapter is attached, so getCount already sees them.
     */
    private void setupGallery() {
        viewCounter = 0;
        loadResourceIds();
        setContentView(R.layout.earrings);
        gallery = (Gallery) findViewById(R.id.reged);
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setOnItemSelectedListener(this);
        gallery.setCallbackDuringFling(false);

        findViewById(R.id.interior).setOnClickListener(this);
        findViewById(R.id.segment).setOnClickListener(this);
        findViewById(R.id.separates).setOnClickListener(this);

        previewView = (ImageView) findViewById(R.id.brethren);
    }

    private void loadResourceIds() {
        // Only a capacity hint; the lists grow past 24 entries if needed.
        final int initialCapacity = 24;
        thumbResIds = new ArrayList<Integer>(initialCapacity);
        fullResIds = new ArrayList<Integer>(initialCapacity);
        final Resources resources = getResources();
        final String packageName = getApplication().getPackageName();

        // The first array names full-size images and the second names thumbnails.
        collectResourceIds(resources, packageName, R.array.fakhry, R.array.krishnaroop);
    }

    private void collectResourceIds(Resources resources, String packageName, int fullResId, int thumbResId) {
        for (String name : resources.getStringArray(fullResId)) {
            int resourceId = resources.getIdentifier(name, resourceType, packageName);
            // getIdentifier returns 0 for a missing name, which is skipped and shifts later
            // entries down by one position.
            if (resourceId != 0) {
                fullResIds.add(resourceId);
            }
        }
        for (String name : resources.getStringArray(thumbResId)) {
            int resourceId = resources.getIdentifier(name, resourceType, packageName);
            if (resourceId != 0) {
                thumbResIds.add(resourceId);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        // An unfinished decode is stopped so a slow earlier image cannot replace the newly
        // selected one.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancelDecoding();
        }
        if (!selectionLocked) {
            loadTask = (ImageLoadTask) new ImageLoadTask(this).execute(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView arg0) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.interior:
                setWallpaperFromResource(gallery.getSelectedItemPosition());
                break;
            case R.id.segment:
                    // From API 23 storage permission is granted at run time; below that it is
                    // granted at install time.
                    if(Build.VERSION.SDK_INT >= 23){
                        if(hasStoragePermission()){
                            if (saveWallpaperToDownloads(gallery.getSelectedItemPosition()))
                                saveAndOpenNext();
                        }
                        else{
                            // The action is resumed from onRequestPermissionsResult only if the
                            // user grants the permission.
                            pendingAction=1;
                            requestStoragePermission();
                        }
                    }
                    else{
                        if (saveWallpaperToDownloads(gallery.getSelectedItemPosition()))
                            saveAndOpenNext();
                    }
                break;
            case R.id.separates:
                    if(Build.VERSION.SDK_INT >= 23){
                        if(hasStoragePermission()){
                            shareImage(gallery.getSelectedItemPosition());
                        }
                        else{
                        pendingAction=2;
                            requestStoragePermission();
                        }
                    }
                    else{
                        shareImage(gallery.getSelectedItemPosition());
                    }
                break;
            default:
                break;
        }
    }
    /**
     * Decodes the full image, writes it as a PNG into the cache subfolder, and offers it to other
     * apps through a FileProvider URI.
     */
    private void shareImage(int selectedItemPosition) {
        Bitmap _bmpSourceImage;
        InputStream fullStream = getResources().openRawResource(fullResIds.get(selectedItemPosition));
        _bmpSourceImage = BitmapFactory.decodeStream(fullStream);
        try {
            fullStream.close();
            File cachePath = new File(getCacheDir(),cacheFolderName );
            cachePath.mkdirs();
            // The write builds its path by concatenation while the read below uses File(parent,
            // child); they name the same file only when pathSeparator is the platform separator.
            FileOutputStream stream = new FileOutputStream(cachePath+pathSeparator+jalendraValue+shriValue+occurrenceValue);
            // PNG is lossless, so the quality argument does not change the output.
            _bmpSourceImage.compress(Bitmap.CompressFormat.PNG, randomBound, stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        File imagePath = new File(getCacheDir(), cacheFolderName);
        File newFile = new File(imagePath, jalendraValue+shriValue+occurrenceValue);
        Uri contentUri = FileProvider.getUriForFile(this, "com.solvozo.texturebackgroundspicture", newFile);
        if (contentUri != null) {
            Intent shareIntent = new Intent();
shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temporary permission for receiving app to read this file
            // The MIME type is taken from the FileProvider, which derives it from the file's
            // extension.
            shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            startActivity(Intent.createChooser(shareIntent, chooserTitle));
        }


    }
    @Override
    protected void onDestroy() {
        // The ad is released before the activity tears down; an unfinished decode is then
        // cancelled so it does not touch the preview afterwards.
        AdManager.destroyAd(this);
        super.onDestroy();
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Decodes the selected full-size image off the main thread and shows it in the preview.
     */
    class ImageLoadTask extends AsyncTask<Integer, Void, Bitmap> {
        WallpaperActivity owner;
        BitmapFactory.Options opts;

        ImageLoadTask(WallpaperActivity owner) {
            this.owner = owner;
            opts = new BitmapFactory.Options();
            opts.inDither = false;
            // Decodes at full 32-bit color rather than a reduced format.
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        /**
         * requestCancelDecode asks a running decode to stop early; cancel(true) also marks the
         * task, so AsyncTask calls onCancelled instead of onPostExecute.
         */
        void cancelDecoding() {
            opts.requestCancelDecode();
            super.cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... args) {
            if (isCancelled()) {
                return null;
            }
            Bitmap b = null;
            try {
                // Running out of memory yields null, which leaves the current preview in place.
                b = BitmapFactory.decodeResource(owner.getResources(), owner.fullResIds.get(args[0]), opts);
            } catch (OutOfMemoryError e) {
            }
            return b;
        }

        @Override
        protected void onPostExecute(Bitmap b) {
            if (b == null) {
                return;
            }
            // The options flag catches a cancel requested after decoding finished; such a bitmap
            // is recycled instead of shown.
            if (!isCancelled() && !opts.mCancel) {
                // The old preview bitmap is recycled before the new one replaces it, so only one
                // full-size image stays in memory.
                if (owner.currentBitmap != null) {
                    owner.currentBitmap.recycle();
                }
                ImageView view = owner.previewView;
                view.setImageBitmap(b);
                WallpaperActivity.setCurrentBitmap(owner, b);
                Drawable drawable = view.getDrawable();
                drawable.setFilterBitmap(true);
                drawable.setDither(true);
                view.postInvalidate();

                WallpaperActivity.setLoadTask(owner, null);
                return;
            }
            b.recycle();
        }
    }

    /**
     * Serves thumbnails by position and doubles as the trigger for periodic ad checks.
     */
    private class ImageAdapter extends BaseAdapter {
        WallpaperActivity owner;
        private LayoutInflater inflater;

        ImageAdapter(WallpaperActivity owner) {
            this.owner = owner;
            inflater = owner.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return thumbResIds.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View reuse, ViewGroup parent) {

            // Every call counts as one view, including calls for recycled rows.
            viewCounter++;

            // The config is parsed again on every call, so an update written by syncFromRemote
            // takes effect on later calls.
            currentConfig=new Gson().fromJson(prefs.getString("easy",emptyString),RemoteConfig.class);
            if (currentConfig!=null) {
                if (adShownCount == 0) {
                    // The first check waits five extra views: with thirumalai 10 it fires once
                    // viewCounter reaches 16.
                    if (owner.viewCounter - 5 >currentConfig.thirumalai) {
                        owner.checkAndShowAd();
                        owner.viewCounter = 0;
                        // Counts checks, not shown ads, since checkAndShowAd may show nothing.
                        adShownCount++;
                    }
                }
                else{
                    // Later checks use shotgun: with shotgun 8 one fires on every ninth view.
                    if(owner.viewCounter>currentConfig.shotgun){
                        owner.checkAndShowAd();
                        owner.viewCounter=0;
                        adShownCount++;
                    }
                }
            }


            ImageView imageView;
            // A recycled view is reused instead of inflating a new one.
            if (reuse == null) {
                imageView = (ImageView) inflater.inflate(R.layout.amendment, parent, false);
            } else {
                imageView = (ImageView) reuse;
            }

            int resourceId = thumbResIds.get(i);

            imageView.setImageResource(resourceId);

            Drawable thumbnail = imageView.getDrawable();

            if (thumbnail != null) {
                thumbnail.setDither(true);
            } else {
                Log.e("mallikarjuna", String.format("thiruvalluvar", resourceId, i));
            }

            return imageView;

        }
    }
    /**
     * Bumps the "hint" and "splendid" counters, copies "reforms" into "anish", then opens the next
     * screen.
     */
    public void openNextScreen(){

        editor=prefs.edit();
        editor.putString("anish",prefs.getString("reforms",emptyString));
        editor.putLong("hint",prefs.getLong("hint",0)+1);
        editor.putLong("splendid",prefs.getLong("splendid",0)+1);
        editor.apply();
        prefs=getSharedPreferences("jacques", MODE_PRIVATE);
        Intent intent = new Intent(this, shatrughnashatrughan.class);
        startActivity(intent);
    }
    /**
     * Set by saveWallpaperToDownloads and read by saveAndOpenNext to rebuild the saved file's
     * name.
     */
    String currentFileName;
    public void saveAndOpenNext() {
        editor=prefs.edit();
        // Uses the same pieces as the saved path, with "greeks" in place of the Downloads
        // directory and separator.
        editor.putString("anish",prefs.getString("greeks",emptyString)+prefs.getString("whip",emptyString)+groovyValue+currentFileName+shriValue+balgopalValue);
        editor.putLong("propaganda",prefs.getLong("propaganda",0)+1);
        editor.putLong("sunflower",prefs.getLong("sunflower",0)+1);
        editor.apply();
        prefs=getSharedPreferences("jacques", MODE_PRIVATE);
        Intent intent = new Intent(this, shatrughnashatrughan.class);
        startActivity(intent);
    }

    /**
     * Copies the selected raw image into the Downloads directory and returns true on success or
     * false on an IOException.
     */
    private boolean saveWallpaperToDownloads(int selectedItem) {
        InputStream fullStream = getResources().openRawResource(fullResIds.get(selectedItem));
        Bitmap bmap = BitmapFactory.decodeStream(fullStream);
        final String[] stringArray = getResources().getStringArray(R.array.fakhry);
        // Indexes the name array directly, so the name matches fullResIds only while every name
        // resolves.
        currentFileName =stringArray[selectedItem];
        String path =  (String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+pathSeparator+prefs.getString("whip",emptyString)) + groovyValue + currentFileName+ shriValue + balgopalValue);
        final File file=new File(path);
        Resources resources = this.getResources();
        // The raw resource is looked up again by name and that stream is the one copied.
        int resourceId = resources.getIdentifier(currentFileName, resourceType,getPackageName());
        final InputStream imageStream = resources.openRawResource(resourceId);
        try {
            fullStream.close();
            copyStream(imageStream,file);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Creates missing parent directories, copies the stream in 1 KB chunks, and registers the file
     * with the media store only if the copy completed.
     */
    public void copyStream(InputStream input,File filepath) throws IOException {
        filepath.getParentFile().mkdirs();
        filepath.createNewFile();
        // The stream overwrites: if a file with this name already exists, its old bytes are dropped.
        FileOutputStream os = new FileOutputStream(filepath);
        byte[] buffer = new byte[1024];
        try {
            for (;;) {
                int n = input.read(buffer);
                // read returns -1 at end of stream; stopping on 0 as well ends the loop on an
                // empty read.
                if (n <= 0) {
                    break;
                }
                os.write(buffer, 0, n);
            }
        } finally {
            // Both streams are closed even when a read or write throws, and the exception then
            // reaches the caller.
            input.close();
            os.close();
        }
        registerImageInMediaStore(filepath);
    }
    /**
     * Inserts a media store row whose column names come from loaded preference values, with the
     * file path, a wildcard type and the current time in milliseconds.
     */
    private void registerImageInMediaStore(File file) {
        ContentValues values = new ContentValues();
        values.put(groovyValue+ tacticsValue, file.getAbsolutePath());
        values.put(adviserValue, jalendraValue+"/*");

        values.put(angolaValue, System.currentTimeMillis());
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    /**
     * Returns true when the directory already exists or mkdirs creates it, and false only when
     * creation fails.
     */
    public static boolean ensureDirectory(String dir) {
        boolean ok = false;
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            ok = dirFile.mkdirs();
            if (!ok) {
                Log.e("taha :: ",  "joanna");
            }
        } else {
            ok = true;
        }
        return ok;
    }
    /**
     * Anything other than SUCCESS, including an update-required state, counts as unavailable.
     */
    public boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        if(result == ConnectionResult.SUCCESS) {
            return true;
        }
        return false;
    }
    // Reads the XOR-encoded raw resource and stores its "key" "value" lines in the preferences
    private String loadPrefsFromRawResource() {
        InputStream inputStream = null;
        BufferedReader reader = null;
        String jsonKeyValuePairs = emptyString;
        try {
            inputStream = getResources().openRawResource(R.raw.consists);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            char[] buffer = new char[inputStream.available()];
            reader.read(buffer);
            reader.close();
            jsonKeyValuePairs = new String(buffer);
            // The decode key is itself the hex output of xorEncode over two literal strings.
            jsonKeyValuePairs = xorDecode(jsonKeyValuePairs, xorEncode("com.solvozo.texturebackgroundspicturegoogle", "erutcipsdnuorgkcaberutxet.repapllawerutxet.moc"));
            int x=0;
            editor = prefs.edit();
            // Each line splits on double quotes: "a" "b" gives ["", "a", " ", "b"], so parts[1] is
            // the key and parts[3] the value; lines with fewer than four pieces are skipped.
            String keyValueParts[] = jsonKeyValuePairs.split("\n");
            while (x<keyValueParts.length) {
                String parts[] = keyValueParts[x].split("\"");
                if (parts.length > 3) {
                    String key = parts[1];
                    String value = parts[3];
                    editor.putString(key, value);
                }
                x++;
            }
            editor.apply();
            prefs=getSharedPreferences("jacques", MODE_PRIVATE);
        } catch (IOException e) {
            Log.e("ContentValues", e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("ContentValues", e.getMessage());
                }
            }
        }
        // Always returns an empty string; the caller uses only the preferences written here.
        return "";
    }
    /**
     * The first resume follows onCreate and does nothing; each later return reloads the gallery ad
     * when none is loaded or the loaded one belongs to another placement.
     */
    @Override
    protected void onResume() {
        super.onResume();
        prefs=getSharedPreferences("jacques", MODE_PRIVATE);

        resumeCount++;

        if (resumeCount>1){
            boolean adAction=false;
            if(resumeCount==2){
                adAction = true;
            }
            if(resumeCount>2){
                adAction=true;
            }
            if(adAction){

                if (currentConfig.voyuer22 == null) {
                    currentConfig.voyuer22 = "";
                }
                variant gallerySettings = new variant(currentConfig.voyuer22);
                if (AdManager.getShowCount(this,abdulkhaaliqValue) < gallerySettings.thresholdA && AdManager.getClickCount(this, abdulkhaaliqValue) < gallerySettings.thresholdB && prefs.getLong("elder",0) < 1 && prefs.getBoolean("cranberry", false)) {
                    if(AdManager.isAdLoaded(this)){
                        // An ad loaded for a different placement is discarded so the gallery
                        // placement gets its own.
                        if(!AdManager.placement.equals(abdulkhaaliqValue)){
                            AdManager.destroyAd(this);
                            AdManager.setNetwork(gallerySettings.slotKey);
                            AdManager.loadAd(gallerySettings.slotUrl, this, abdulkhaaliqValue);
                        }
                    }
                    else{
                        AdManager.setNetwork(gallerySettings.slotKey);
                        AdManager.loadAd(gallerySettings.slotUrl, this, abdulkhaaliqValue);
                    }
                }
            }
            if(!adAction){
                finish();
            }
        }
    }
    /**
     * Doubles the key until it is at least as long as the message, XORs each character with the
     * key character at the same index, and writes each result as two lowercase hex digits: 'a'
     * (0x61) with 'b' (0x62) gives "03".
     */
    private static String xorEncode(String message, String key) {
        String outString = "";
        while (key.length() < message.length()) {
            key = key + key;
        }
        for (int i = 0; i < message.length(); i++) {
            Integer i1 = (int) message.charAt(i);
            Integer i2 = (int) key.charAt(i);
            String s = Integer.toHexString(i1 ^ i2);
            if (s.length() < 2) {
                s = "0" + s;
            }
            if (i == 0) {
                outString = s;
            } else {
                outString = outString + s;
            }
        }
        return outString;
    }
    /**
     * Reverses xorEncode: each pair of hex digits is XORed with the next key character, so "03"
     * with key "b" gives 'a'. The input must have an even length, or the last substring call
     * throws.
     */
    private static String xorDecode(String message, String key) {
        StringBuilder sb = new StringBuilder();
        while (key.length() < message.length() / 2) {
            key = key + key;
        }
        int i = 0, j = 0;
        while (i < message.length()) {
            int nextI = i + 2;
            int x = Integer.parseInt(message.substring(i, nextI), 16);
            char c = (char) (x ^ ((int) key.charAt(j)));
            sb.append(Character.toString(c));
            j++;
            i = nextI;
        }
        return sb.toString();
    }
    /**
     * True only when an active network exists and is connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Lets the inner task set the preview bitmap on its owner.
     */
    static void setCurrentBitmap(WallpaperActivity wallpaperActivity, Bitmap bitmap){
        wallpaperActivity.currentBitmap=bitmap;
    }
    static void setLoadTask(WallpaperActivity wallpaperActivity,ImageLoadTask imageLoadTask){
        wallpaperActivity.loadTask=imageLoadTask;
    }
    /**
     * The request code is ignored and pendingAction picks the action; a denial leaves the action
     * undone.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if(pendingAction==1){
                if (saveWallpaperToDownloads(gallery
                        .getSelectedItemPosition()))
                    saveAndOpenNext();
            }
            if(pendingAction==2) {
                shareImage(gallery
                        .getSelectedItemPosition());
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only to AdManager; the superclass is not called.
        AdManager.onActivityResult(requestCode,resultCode,data);
    }
}
