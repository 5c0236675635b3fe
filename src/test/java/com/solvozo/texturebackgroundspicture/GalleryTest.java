/*
 * Robolectric tests of WallpaperActivity's gallery: listing thumbnails, decoding the selected full
 * image, setting it as the wallpaper, saving it into Downloads and sharing it through a content
 * URI. Images are identified by the resource id Robolectric records for each decoded bitmap. These
 * are compared with ids looked up from the names in the krishnaroop (thumbnail) and fakhry (full
 * image) string arrays. Save and share go through the storage permission request, which the tests
 * either grant up front or answer through onRequestPermissionsResult. Setting and saving then open
 * shatrughnashatrughan.
 */
package com.solvozo.texturebackgroundspicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;

public class GalleryTest extends Host {

    /**
     * Returns the resource id the preview's bitmap was decoded from, or 0 while the preview has no
     * drawable yet.
     */
    private static int previewResId(WallpaperActivity activity) {
        ImageView preview = activity.findViewById(R.id.brethren);
        return preview.getDrawable() == null ? 0 : shadowOf(((BitmapDrawable) preview.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    /**
     * Looks up a resource by name, with the text stored under "mineral" as the resource type.
     */
    private static int resId(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, pref("mineral"), RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void startLoadsSettingsSeedsCacheAndListsEveryWallpaper() {
        WallpaperActivity activity = launch();
        // A launch stores the bundled settings: "mineral" and "easy" must be non-empty, and the
        // cached version must equal market().
        assertFalse(pref("mineral").isEmpty());
        assertFalse(pref("easy").isEmpty());
        assertEquals(market(), prefs().getLong("gallery", 0));
        Gallery gallery = activity.findViewById(R.id.reged);
        String[] thumbs = activity.getResources().getStringArray(R.array.krishnaroop);
        // There are four wallpapers, and the adapter view at position i shows the thumbnail named
        // at index i of krishnaroop.
        assertEquals(4, gallery.getAdapter().getCount());
        for (int i = 0; i < thumbs.length; i++) {
            ImageView item = (ImageView) gallery.getAdapter().getView(i, null, gallery);
            assertEquals(resId(thumbs[i]), shadowOf(((BitmapDrawable) item.getDrawable()).getBitmap()).getCreatedFromResId());
        }
    }

    @Test
    public void selectingDecodesThePreviewAndCancelsTheOlderDecode() throws Exception {
        WallpaperActivity activity = launch();
        String[] full = activity.getResources().getStringArray(R.array.fakhry);
        // Decoding runs off the main thread, so the test polls until the first full image reaches
        // the preview.
        Host.idleUntil(() -> previewResId(activity) == resId(full[0]));
        Field loadTask = WallpaperActivity.class.getDeclaredField("loadTask");
        loadTask.setAccessible(true);
        // Takes the private loadTask after selecting position 1, so the decode it started can be
        // checked for cancellation after the next selection.
        activity.onItemSelected(null, null, 1, 1);
        AsyncTask<?, ?, ?> older = (AsyncTask<?, ?, ?>) loadTask.get(activity);
        activity.onItemSelected(null, null, 3, 3);
        assertTrue(older.isCancelled());
        // The preview ends up showing fakhry index 3, the newest selection.
        Host.idleUntil(() -> previewResId(activity) == resId(full[3]));
    }

    @Test
    public void setAsWallpaperSetsItAndOpensTheFollowUpScreen() {
        WallpaperActivity activity = launch();
        activity.findViewById(R.id.interior).performClick();
        // Set-wallpaper puts a bitmap on the system wallpaper and records the follow-up screen's
        // intent; the text under "anish" then equals the one under "reforms".
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(shatrughnashatrughan.class.getName(), next.getComponent().getClassName());
        assertEquals(pref("reforms"), pref("anish"));
    }

    /**
     * Expected saved file: the public Downloads directory, with a name joined from four stored
     * texts around the full image name at that position.
     */
    private static File saved(WallpaperActivity activity, int position) {
        String name = activity.getResources().getStringArray(R.array.fakhry)[position];
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                pref("whip") + pref("groovy") + name + pref("shri") + pref("balgopal"));
    }

    @Test
    public void saveCopiesIntoDownloadsRegistersItAndOpensTheFollowUpScreen() throws Exception {
        WallpaperActivity activity = launch();
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clicked twice with the permission already granted. The file still has exactly the raw
        // resource's length, so the second save replaces the file rather than appending to it.
        activity.findViewById(R.id.segment).performClick();
        activity.findViewById(R.id.segment).performClick();
        File file = saved(activity, 0);
        String name = activity.getResources().getStringArray(R.array.fakhry)[0];
        try (InputStream raw = activity.getResources().openRawResource(resId(name))) {
            assertEquals(raw.readAllBytes().length, file.length());
        }
        // The saved path is registered in MediaStore's external images table under the DATA
        // column.
        ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals(file.getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));
        assertEquals(shatrughnashatrughan.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The text stored under "anish" ends with the saved file's name.
        assertTrue(pref("anish").endsWith(file.getName()));
    }

    @Test
    public void saveAsksForPermissionResumesAfterAGrantAndDoesNothingOnADenial() {
        WallpaperActivity activity = launch();
        // Without the permission, the click asks for WRITE_EXTERNAL_STORAGE and the save waits for
        // the answer.
        activity.findViewById(R.id.segment).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Drops whatever the click itself started, so the null check below sees only what the
        // denial starts.
        shadowOf(activity).getNextStartedActivity();
        // A denial writes no file and starts nothing. A later grant on the same request code runs
        // the save and opens the follow-up screen.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(saved(activity, 0).exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(saved(activity, 0).exists());
        assertEquals(shatrughnashatrughan.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareWritesThePngAndStartsAChooserWithAProviderUri() {
        WallpaperActivity activity = launch();
        // Share also asks for the permission; granting it writes the PNG and starts the chooser.
        activity.findViewById(R.id.separates).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(pref("upagupta"), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI with the package name as its authority. Its last path
        // segment names the file in the cache subfolder stored under "funeral".
        assertEquals("content", uri.getScheme());
        assertEquals(activity.getPackageName(), uri.getAuthority());
        assertEquals("image/png", send.getType());
        File file = new File(new File(activity.getCacheDir(), pref("funeral")), uri.getLastPathSegment());
        assertTrue(file.length() > 0);
    }
}
