package com.ixmetra.android.apps.earthquakelocationsnow;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import ixmetra.R;

/**
 * Starts the app as a user does (MyApplication, then MainActivity, on a phone-sized screen, its
 * feeds served by the local FeedServer) and saves a picture of each page and of the view picker
 * under target/start/. Run it with: mvn -B test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void startAndSavePages() throws Exception {
        MainActivity activity = start();
        save(activity.getWindow().getDecorView(), "0-map");
        shadowOf(activity).clickMenuItem(R.id.action_overflow);
        idle();
        save(picker(activity).requireDialog().getWindow().getDecorView(), "picker");
        choose(activity, R.id.viewsWeb);
        save(activity.getWindow().getDecorView(), "1-web");
        activity.OnItemClicked();
        choose(activity, R.id.viewsVideos);
        save(activity.getWindow().getDecorView(), "2-videos");
        activity.OnItemClicked();
        choose(activity, R.id.viewsTraining);
        save(activity.getWindow().getDecorView(), "3-training");
    }

    static void save(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("StartApp: saved target/start/" + name + ".png");
    }
}
