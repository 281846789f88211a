/*
 * Lazily creates one shared solid brush on first call and returns that same instance while the
 * field stays set.
 */
package com.belvovio.viewer.internal.drawing10;

public final class PaintFactory {

    static SolidBrush2 defaultPaint;

    public static TransformablePaint getDefaultPaint() {
        if (defaultPaint == null)
            defaultPaint = new SolidBrush2(ArgbColor.knownColor164().duplicate());
        return defaultPaint;
    }

}
