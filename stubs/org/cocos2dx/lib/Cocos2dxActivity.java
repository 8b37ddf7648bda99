// Stand-in for the Cocos2d-x engine's activity (the native game is not in this build): its content
// view is a plain game placeholder in place of the GL view.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private Cocos2dxGLSurfaceView mGLSurfaceView;

    /**
     * Only prints; in Cocos2d-x this setting hides the navigation buttons.
     */
    public void setEnableVirtualButton(boolean value) {
        System.out.println("GAME setEnableVirtualButton " + value);
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        setContentView(mGLSurfaceView);
    }
}
