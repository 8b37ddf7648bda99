// Stand-in for the Cocos2d-x GL surface view (the native game is not in this build): one solid
// dark green colour filling its space, with the word "Game" centred in white.
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class Cocos2dxGLSurfaceView extends TextView {
    private boolean mMultipleTouchEnabled = true;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setBackgroundColor(0xFF2E7D32);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        setGravity(Gravity.CENTER);
        setText("Game");
    }

    /**
     * Unlike Cocos2d-x, this flag changes no touch handling here.
     */
    public void setMultipleTouchEnabled(boolean enabled) {
        mMultipleTouchEnabled = enabled;
        System.out.println("GAME setMultipleTouchEnabled " + enabled);
    }
}
