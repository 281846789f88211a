/*
 * Holds three rendering hints as plain int codes, defaulting to text rendering 1, smoothing 0 and
 * interpolation 0, each read through its getter.
 */
package com.belvovio.viewer.internal.c.a.cd.saveoptions;

public class RenderingHints2 {
    private int textRenderingHint = 1;
    private int smoothingMode = 0;
    private int interpolationMode = 0;

    public int getTextRenderingHint() {
        return textRenderingHint;
    }

    public int getSmoothingMode() {
        return smoothingMode;
    }

    public int getInterpolationMode() {
        return interpolationMode;
    }
}
