/*
 * Renders SplashView into bitmaps under Robolectric's native graphics and checks pixel colours:
 * the background fill, where the logo disc is centred and how large it is. Each view is built from
 * attributes giving a red background and a yPoint fraction, then measured exactly, laid out and
 * drawn at a chosen size. setSize is checked on a wide and a narrow screen, switched by changing
 * the qualifiers.
 */
package com.raldefen.android.common.widget;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.raldefen.android.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * mdpi makes one dp one pixel, so the screen is 480 by 640 px.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h640dp-mdpi")
public class SplashViewTest {
    private static final int ORANGE = Color.rgb(255, 140, 0); // the logo: a 64 px disc
    private final Context ctx = RuntimeEnvironment.getApplication();

    private SplashView view(String yPoint) {
        return new SplashView(ctx, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.backColor, "#ff0000").addAttribute(R.attr.yPoint, yPoint).build());
    }

    private static Bitmap draw(SplashView v, int w, int h) {
        v.measure(makeMeasureSpec(w, EXACTLY), makeMeasureSpec(h, EXACTLY));
        v.layout(0, 0, w, h);
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bm));
        return bm;
    }

    @Test
    public void fillsTheColourAndCentresTheLogoAtYPoint() {
        // yPoint 0.25 of 800 px puts the centre at y 200, with x centred at 200; 25 px out lies
        // inside the 32 px radius and 33 px out lies outside it.
        Bitmap bm = draw(view("0.25"), 400, 800);
        assertEquals(Color.RED, bm.getPixel(10, 10));
        assertEquals(ORANGE, bm.getPixel(200, 200));
        assertEquals(Color.RED, bm.getPixel(200, 400));
        assertEquals(ORANGE, bm.getPixel(200 + 25, 200));
        assertEquals(Color.RED, bm.getPixel(200 + 33, 200));
    }

    @Test
    public void setSizeScalesByTheScreensLimitingSide() {
        SplashView v = view("0.5");
        v.setSize(300); // wide screen: by height, 300 * 640 / 1920 = 100 px
        Bitmap bm = draw(v, 480, 640);
        // A 100 px logo has radius 50, so 40 px from the centre is logo and 55 px is background.
        assertEquals(ORANGE, bm.getPixel(240 - 40, 320));
        assertEquals(Color.RED, bm.getPixel(240 - 55, 320));

        // setSize is called again after the switch, so the size is worked out against the new
        // screen.
        RuntimeEnvironment.setQualifiers("w360dp-h800dp");
        v.setSize(300); // narrow screen: by width, 300 * 360 / 1080 = 100 px
        bm = draw(v, 360, 800);
        assertEquals(ORANGE, bm.getPixel(180 - 40, 400));
        assertEquals(Color.RED, bm.getPixel(180 - 55, 400));
    }
}
