/*
 * Checks under Robolectric that CustomImageViewTouch shows an image given by URL and then one
 * given by file path, and keeps its zoom between 1 and 2. The shared ImageLoader is made ready
 * before the view is built, and TestSupport.cleanup runs after the test.
 */
package com.android.xiaoma.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.xiaoma.TestSupport;
import com.android.xiaoma.ui.view.CustomImageViewTouch;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/** CustomImageViewTouch shows an image loaded by URL and one by file path, zoom 1x to 2x. */
@RunWith(RobolectricTestRunner.class)
public class ZoomImageTest {

    @After
    public void tearDown() {
        TestSupport.cleanup();
    }

    @Test
    public void loadsByUrlAndByPathAndZoomsOneToTwo() throws Exception {
        TestSupport.server();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // BaseApplication.finalize() destroys the shared ImageLoader when an earlier test's app is collected.
        for (int i = 0; i < 3; i++) {
            System.gc();
            System.runFinalization();
        }
        // The loader is initialised only if it is not set up, which covers both a first run and a
        // loader destroyed by the finalisers above.
        if (!ImageLoader.getInstance().isInited()) ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(act));
        CustomImageViewTouch view = new CustomImageViewTouch(act);
        act.setContentView(view);

        view.loadImage4Uri("http://service.example/pic/w1.png"); // the stand-in's 120x80 placeholder
        TestSupport.waitFor(() -> view.getDrawable() != null);
        assertEquals(120, view.getDrawable().getIntrinsicWidth());

        File png = File.createTempFile("zoom", ".png"); // larger than the view: shown fitted
        png.deleteOnExit();
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", png);
        view.loadImage4Uri(png.getAbsolutePath());
        // The drawable is already non-null from the first image, so the wait is on the width of
        // the new 400x300 picture instead.
        TestSupport.waitFor(() -> view.getDrawable().getIntrinsicWidth() == 400);
        assertEquals(300, view.getDrawable().getIntrinsicHeight());
        assertEquals(1f, view.getMinScale(), 0.001f);
        assertEquals(2f, view.getMaxScale(), 0.001f);
        // This asks for 3x, above the maximum of 2, over 50 ms; after the looper has run for 500
        // ms the scale must rest at 2.
        view.zoomTo(3f, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2f, view.getScale(), 0.01f);
    }
}
