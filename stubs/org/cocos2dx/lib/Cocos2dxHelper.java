// Stand-in for the Cocos2d-x engine helper (the native game is not in this build): there is no GL
// thread; each message to the game is printed, kept and run at once.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxHelper {
    /** Each message handed to the game, as String.valueOf(runnable), e.g. videoDismiss(1). */
    public static final List<String> messages = new ArrayList<>();

    public static void runOnGLThread(Runnable runnable) {
        String message = String.valueOf(runnable);
        System.out.println("GAME " + message);
        messages.add(message);
        // Runs on the caller's thread before returning; Cocos2d-x queues it instead.
        runnable.run();
    }

    /** Prints only: the JVM keeps running. */
    public static void terminateProcess() {
        System.out.println("GAME terminateProcess");
    }
}
