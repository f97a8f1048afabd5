package com.android.xiaoma.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.android.xiaoma.TestSupport;
import com.android.xiaoma.ui.view.CustomImageViewTouch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/** Job 27: CustomImageViewTouch shows an image loaded by URL and one by file path, zoom 1x to 2x. */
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
        CustomImageViewTouch view = new CustomImageViewTouch(act);
        act.setContentView(view);

        view.loadImage4Uri("http://service.example/pic/w1.png");
        TestSupport.waitFor(() -> view.getDrawable() != null);
        assertEquals(1f, view.getMinScale(), 0.001f);
        assertEquals(2f, view.getMaxScale(), 0.001f);
        view.zoomTo(3f, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2f, view.getScale(), 0.01f);

        File png = File.createTempFile("zoom", ".png");
        png.deleteOnExit();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        view.loadImage4Uri(png.getAbsolutePath());
        TestSupport.waitFor(() -> view.getDrawable().getIntrinsicWidth() == 40);
        Drawable shown = view.getDrawable();
        assertNotNull(shown);
        assertEquals(30, shown.getIntrinsicHeight());
    }
}
