package com.cocos2d.melteno.template;

/** Where the game finds its handler: the activity sets itself, the game's calls go through it. */
public class PubShareService {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final PubShareService sInstance = new PubShareService();

    /**
     * Null until setGameHandler runs, so callers of getGameHandler must handle null.
     */
    private GameBaseHandlerInterface mGameHandler;

    public static PubShareService getInstance() {
        return sInstance;
    }

    public void setGameHandler(GameBaseHandlerInterface gameHandler) {
        mGameHandler = gameHandler;
    }

    public GameBaseHandlerInterface getGameHandler() {
        return mGameHandler;
    }
}
