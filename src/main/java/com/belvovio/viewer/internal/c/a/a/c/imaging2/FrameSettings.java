/*
 * Holds two ArgbColor values, origin and frame data, and returns each through copyColor rather
 * than the stored instance.
 */
package com.belvovio.viewer.internal.c.a.a.c.imaging2;

import com.belvovio.viewer.internal.drawing.ArgbColor;

public final class FrameSettings {
    private ArgbColor origin;
    private ArgbColor frameData;

    public ArgbColor getOrigin() {
        return origin.copyColor();
    }

    public ArgbColor getFrameData() {
        return frameData.copyColor();
    }
}
