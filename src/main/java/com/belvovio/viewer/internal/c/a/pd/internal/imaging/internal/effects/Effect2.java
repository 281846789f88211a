/*
 * Contract for a layer effect that a renderer drives: flags, a long color value, a byte opacity
 * and a type code, compose to draw the effect into a texture, and writeToDescriptor to store the
 * current values back into the effect's descriptor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PsdLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imageops.ImagePair;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public interface Effect2 {
    boolean isEnabled();

    void setEnabled(boolean value);

    long getColor();

    void setColor(long value);

    byte getOpacity();

    void setOpacity(byte value);

    int getType();

    boolean isPresent();

    void setPresent(boolean value);

    boolean isShowInDialog();

    void setShowInDialog(boolean value);

    /**
     * The returned rectangle may differ from textureBounds; ColorOverlayEffect returns only the
     * overlap with the layer.
     */
    ImagePair<int[], Rectangle2> compose(
            int[] texture,
            LayerStyle style,
            Rectangle2 textureBounds,
            Point2 docResolution,
            Point2 screenResolution,
            PsdLayer layer);

    void writeToDescriptor();
}
