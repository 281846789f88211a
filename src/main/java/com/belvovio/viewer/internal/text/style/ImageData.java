/*
 * Image data given as a width, a height and a byte buffer, layered on the polygon state. The
 * implicit super call gives each image a default anchor brush and an empty segment list. copyInto
 * makes a full copy and is used by subclasses. copy is a shorter path.
 */
package com.belvovio.viewer.internal.text.style;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;

public class ImageData extends PolygonState {
    int width, height;
    byte[] data;

    boolean visible;
    boolean flagB;

    int state;

    public int getWidth()
    {
        return this.width;
    }

    public int getHeight()
    {
        return this.height;
    }
    public byte[] getData()
    {
        return this.data;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean value)
    {
        visible = value;
    }

    public ImageData(int width, int height, byte[] data)
    {
        this.width = width;
        this.height = height;
        this.data = data;

        // The constructor always sets state to 0. Only copyInto carries over a source's value.
        state = 0;
    }

    /**
     * Requires data to be non-null, because its length sizes the new buffer. It allocates a fresh
     * array, so the target never shares pixels with this image.
     */
    void copyInto(ImageData target)
    {
        super.copyTo(target);
        target.width = this.width;
        target.height = this.height;

        target.data = new byte[(data.length)];

        ArrayUtils2.arrayCopy(data, 0, target.data, 0, data.length);

        target.visible = this.visible;
        target.flagB = this.flagB;
        target.state = this.state;
    }

    @Override
    public Object copy()
    {
        // Passes the same data array, so the copy and the original share one buffer, and writes
        // through either show in both.
        ImageData copy = new ImageData(width, height, data);

        super.copyTo(copy);
        copy.visible = this.visible;
        copy.flagB = this.flagB;

        return copy;
    }
}
