package com.belvovio.viewer.internal.c.a.pd.internal.options3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;

public class RenderSettings extends ImageDataOptions {
    /**
     * Each instance copies the static default when it is constructed. Changing the default later
     * leaves existing instances unchanged.
     */
    private int pageLimit = defaultLimit;
    private static int defaultLimit = Integer.MAX_VALUE;
    private int resolution = 130;

    public int getPageLimit() {
        return pageLimit;
    }

    public void setPageLimit(int value) {
        pageLimit = value;
    }

    public final int getResolution() {
        return resolution;
    }

    public final void setResolution(int value) {
        resolution = value;
    }

    /**
     * Gets the page limit that new instances start with.
     */
    public static int getDefaultLimit() {
        return defaultLimit;
    }

    /**
     * Sets the page limit that new instances start with.
     */
    public static void setDefaultLimit(int value) {
        // Affects only instances created after this call.
        defaultLimit = value;
    }
}
