/*
 * Describes one drawing effect as EffectsPixelProcessor consumes it: the transform, blend, fill
 * and stroke modes, opacity and filter storage it sets on the graphics context, plus a way to copy
 * the effect.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

public interface PenEffect extends ChartCategoryData {
    /**
     * Null means the effect is drawn with only the block offset translation.
     */
    com.belvovio.viewer.internal.drawing7.Matrix getTransform();
    void setTransform(com.belvovio.viewer.internal.drawing7.Matrix transform);

    int getBlendMode();
    void setBlendMode(int blendMode);

    int getFillMode();
    void setFillMode(int fillMode);

    int getStrokeMode();
    void setStrokeMode(int strokeMode);

    int getOpacity();
    void setOpacity(int opacity);

    /**
     * Null means no image filter is created for the effect.
     */
    com.belvovio.viewer.internal.drawing7.EffectStorage getStorage();
    void setStorage(com.belvovio.viewer.internal.drawing7.EffectStorage storage);

    void setImage(com.belvovio.viewer.internal.drawing7.Image image);

    PenEffect copy();
}
