/*
 * Element holding raw image bytes and a bounding rectangle; visitors reach it only while it is
 * visible.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public class ImageItem extends Element2 {
    private byte[] data;
    private FloatRectangle bounds;

    public final byte[] getData() {
        return this.data;
    }

    public final FloatRectangle getBounds() {
        return this.bounds;
    }

    /**
     * The bounds are written into a fresh rectangle taken from FloatRectangle.Empty, while the
     * byte array is kept by reference.
     */
    public ImageItem(final byte[] data, final FloatRectangle bounds) {
        this.bounds = FloatRectangle.Empty.copy();
        this.data = data;
        bounds.copyTo(this.bounds);
    }

    @Override
    public void accept(final ElementVisitor visitor) {
        if (this.isVisible()) {
            visitor.visitImageItem(this);
        }
    }
}
