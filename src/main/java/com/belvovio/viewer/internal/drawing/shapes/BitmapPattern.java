/*
 * Holds a packed bitmap with its size and resolution and turns it into a Brush for drawing.
 * getColor reads the placement fields inherited from ToneBase (position, rotation, color, visible
 * and filled) and wraps the bitmap in an ImageData. When filled is set, the bitmap is first
 * unpacked, flipped value by value and repacked using the current width and height.
 */
package com.belvovio.viewer.internal.drawing.shapes;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.BitPacking;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.style.Brush;
import com.belvovio.viewer.internal.text.style.ImageData;

public class BitmapPattern extends ToneBase {
    int resolution;
    public int width;
    public int height;
    public byte[] bitmap;
    boolean inverted;

    private boolean scaled = false;

    /**
     * Builds a new Brush on each call, so field changes show up the next time it is called. This
     * method never assigns this.bitmap; the flipped bits are built in an array created inside
     * invertBitmap.
     */
    @Override
    public Brush getColor() {
        Brush brush = new Brush();
        brush.setColorSpace(5);

        byte[] data = this.bitmap;
        // The inherited filled flag decides whether the flipped data is used; the inverted field
        // plays no part in this method.
        if (this.filled) {
            data = invertBitmap(this.bitmap);
        }

        ImageData bitmap = new ImageData(width, height, data);
        bitmap.setOffsetX(this.position.getX());
        bitmap.setOffsetY(this.position.getY());
        bitmap.setRotation(this.rotation);
        bitmap.setColor(this.color);
        bitmap.setVisible(this.visible);

        brush.setImage(bitmap);
        return brush;
    }

    public int getResolution() {
        return this.resolution;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setBitmap(byte[] bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isInverted() {
        return this.inverted;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public boolean isScaled() {
        return this.scaled;
    }

    public void setScaled(boolean value) {
        this.scaled = value;
    }

    /**
     * Width, height and resolution stay 0 and bitmap stays null until they are set.
     */
    public BitmapPattern(int level) {
        super(level);
    }

    public BitmapPattern(int level, int resolution) {
        super(level);
        this.resolution = resolution;
    }

    public BitmapPattern(int level, int resolution, int width, int height, byte[] bitmap) {
        super(level);
        this.resolution = resolution;
        this.width = width;
        this.height = height;
        this.bitmap = bitmap;
    }

    /**
     * Unpacks the bytes with BitPacking.bytesToBits, maps every unpacked value 1 to 0 and every
     * other value to 1, then repacks using this object's width and height, so those must match the
     * data. Example: unpacked values 1, 0, 1 become 0, 1, 0.
     */
    protected final byte[] invertBitmap(byte[] bitmap) {
        byte[] bytes = BitPacking.bytesToBits(bitmap);
        byte[] inverted = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            inverted[i] = (bytes[i] & 0xFF) == 1 ? (byte) 0 : (byte) 1;
        }

        return BitPacking.packBits(inverted, this.width, this.height);
    }
}
