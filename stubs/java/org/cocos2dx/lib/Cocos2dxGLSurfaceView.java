/* Stand-in for the cocos2d-x engine (org.cocos2dx.lib), which is not available here: see README. */
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

/** A plain view where the engine would draw. */
public class Cocos2dxGLSurfaceView extends View {
    private boolean multipleTouchEnabled = true;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public void setMultipleTouchEnabled(boolean enabled) {
        // Never read here, while the engine's view drops extra touches when this is false.
        multipleTouchEnabled = enabled;
    }
}
