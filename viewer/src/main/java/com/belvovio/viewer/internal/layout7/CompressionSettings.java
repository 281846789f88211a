package com.belvovio.viewer.internal.layout7;

/**
 * Represents the settings for compression.
 */
final class CompressionSettings {

    /**
     * Resets all settings to defaults.
     */
    private static void clear() {
        // The static block calls this once at class load. That sets window 48 and fast mode on,
        // and level 0 for the loading thread.
        windowSize = 48;
        fastMode = true;
        level.set(0);
    }

    /**
     * Gets the window limit: 256 for a window size of 128 outside fast mode, else 4096.
     */
    static int getWindowLimit() {
        if (windowSize == 128 && !fastMode) {
            return 256;
        }

        // 2048 * 2 = 4096.
        return 2048 * 2;
    }

    /**
     * Gets the compress level of the current thread.
     */
    static int getLevel() {
        return level.get();
    }

    static void setLevel(int value) {
        level.set(value);
    }

    /**
     * Gets the window size.
     */
    static int getWindowSize() {
        return windowSize;
    }

    static void setWindowSize(int value) {
        windowSize = value;
    }

    /**
     * Disables fast mode; the argument is ignored.
     */
    static void disableFastMode(boolean value) {
        fastMode = false;
    }

    /**
     * The level is per thread, through initialValue. Window size and fast mode are plain statics
     * shared by all threads.
     */
    private static ThreadLocal<Integer> level = new ThreadLocal<Integer>() {
        @Override
        protected final Integer initialValue() {
            return 0;
        }
    };

    private static int windowSize;

    private static boolean fastMode;

    static {
        CompressionSettings.clear();
    }
}
