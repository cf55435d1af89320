/* Stand-in for the game's native Cocos2d-x engine library (libgame.so), which is not rebuilt here:
   an empty library, so that Sanguo's System.loadLibrary("game") loads. */
