/*
 * Builds the launcher activity under Robolectric, waits for the brethren image to get a drawable,
 * then prints the window's view tree. Each view that shows text, a bitmap or a Gallery gets one
 * line, indented two spaces per depth, and the walk is depth-first through every ViewGroup.
 */
package com.solvozo.texturebackgroundspicture;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command of the README, kept out of the test run: Robolectric, the app's host here,
 * launches the launcher activity and this prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        // Without this wait the tree could print before the image is set.
        Host.idleUntil(() -> ((ImageView) activity.findViewById(R.id.brethren)).getDrawable() != null);
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view with no id is named by its class alone; otherwise the id's resource entry name is
        // appended.
        String name = view.getClass().getSimpleName() + (view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId()));
        if (view instanceof TextView) {
            System.out.println(indent + name + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            // Robolectric's shadow bitmap records the resource id it was decoded from, which names
            // the image.
            int resId = shadowOf(((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap()).getCreatedFromResId();
            System.out.println(indent + name + ": " + view.getResources().getResourceEntryName(resId));
        } else if (view instanceof Gallery) {
            System.out.println(indent + name + ": " + ((Gallery) view).getAdapter().getCount() + " items, item " + ((Gallery) view).getSelectedItemPosition() + " selected");
        }
        // Views that print nothing themselves still have their children walked.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
