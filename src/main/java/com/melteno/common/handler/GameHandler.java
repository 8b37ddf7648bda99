package com.melteno.common.handler;

/** Receives what the game helpers measure (GameUtil.listenFPS). */
public interface GameHandler {
    /**
     * Called with each reading listenFPS takes, in whole frames per second.
     */
    void onFpsUpdate(int fps);
}
