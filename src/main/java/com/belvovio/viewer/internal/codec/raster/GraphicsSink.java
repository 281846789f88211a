/*
 * Declares what a drawing target accepts: settings for the current drawable, image bytes loaded
 * under a current key, and removal or lookup of drawables by key.
 */
package com.belvovio.viewer.internal.codec.raster;

import com.belvovio.viewer.internal.drawing.shapes.Drawable;

public interface GraphicsSink {
    void setZoom(int value);

    void setEnabled(boolean value);

    void setItemFlag(boolean value);

    void setCurrentKey(int value);

    void setMode(int value);

    void loadImage(byte[] data);

    void setOffset(float x, float y);

    void clear2();

    void removeUnused();

    void removeCurrent();

    Drawable getItem(int key);
}
