package com.ixnotia.android.colorio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.degoo.diguogameshow.FGHelper;
import com.degoo.diguogameshow.MeltenoSta;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the app under Robolectric as Android does (the manifest's Application, then the
 * launcher activity through create, start, resume), lets posted work run, prints what the game was told
 * and writes the window's picture to target/screen.png. Run with {@code mvn -q test -Dtest=StartApp};
 * {@code -Dcountry=DE} and {@code -Dadid=...} stand for the IP server's country and the advertising id.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Without -Dcountry the country is empty; without -Dadid the id is null. Both are set
        // before the activity is built.
        MeltenoSta.setCountry(System.getProperty("country", ""));
        FGHelper.setGoogleAdId(System.getProperty("adid"));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        UnityPlayerNativeActivity activity =
                Robolectric.buildActivity(UnityPlayerNativeActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();

        System.out.println("---- the game was told:");
        for (String message : Cocos2dxHelper.messages) {
            System.out.println("  " + message);
        }

        View decor = activity.getWindow().getDecorView();
        // Needs the decor view laid out by setup(); a zero width or height makes createBitmap
        // throw. NATIVE graphics mode lets draw() render real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Relative to the working directory. The target directory must already exist, or
        // FileOutputStream throws.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- screen: " + png.getAbsolutePath() + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
    }
}
