/*
 * Carries values for one image load as plain fields with getters and setters: width, height,
 * resolution and depth as ints, an alpha flag, foreground and background streams, a title, a byte
 * array, a pending-record dictionary and several typed objects. Nothing is validated or derived:
 * each setter stores exactly what it receives, and unset fields keep the Java defaults of 0, false
 * or null.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageloaders;

import com.belvovio.viewer.internal.common.api.imaging.drawing.ColorMatrix;
import com.belvovio.viewer.internal.jpeg4.JfifHeader;
import com.belvovio.viewer.internal.common.api.imaging.internal.arrays.ArrayRecord;
import com.belvovio.viewer.internal.collections.hashing.ByteKeyDictionary;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.JpegLoader2;
import com.belvovio.viewer.internal.xmp3.XmpMetadata;
import com.belvovio.viewer.internal.drawing3.streams.StreamSource2;

/**
 * Instances are mutable and no field is guarded by a lock, so concurrent writers see no ordering
 * between their updates.
 */
public class ImageLoadContext {
    /**
     * Width and height accept any int, including zero or negative values; no check ties them to
     * each other or to depth or resolution.
     */
    private int width;

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    private int height;

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    private int resolution;

    public final int getResolution() {
        return resolution;
    }

    public final void setResolution(int value) {
        resolution = value;
    }

    private JpegLoader2 pixelFormat;

    public final JpegLoader2 getPixelFormat() {
        return pixelFormat;
    }

    public final void setPixelFormat(JpegLoader2 value) {
        pixelFormat = value;
    }

    private StreamSource2 foreground;

    public final StreamSource2 getForeground() {
        return foreground;
    }

    public final void setForeground(StreamSource2 value) {
        foreground = value;
    }

    private StreamSource2 background;

    public final StreamSource2 getBackground() {
        return background;
    }

    public final void setBackground(StreamSource2 value) {
        background = value;
    }

    private JfifHeader palette;

    public final JfifHeader getPalette() {
        return palette;
    }

    public final void setPalette(JfifHeader value) {
        palette = value;
    }

    private ColorMatrix matrix;

    public final ColorMatrix getMatrix() {
        return matrix;
    }

    public final void setMatrix(ColorMatrix value) {
        matrix = value;
    }

    private XmpMetadata bounds;

    public final XmpMetadata getBounds() {
        return bounds;
    }

    public final void setBounds(XmpMetadata value) {
        bounds = value;
    }

    private String title;

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String value) {
        title = value;
    }

    private byte[] data;

    /**
     * getData returns the stored array itself, not a copy, so writes through either reference are
     * seen by every holder of it.
     */
    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    /**
     * Unlike the other accessors, getPending and setPending are not final, so a subclass may
     * override them.
     */
    private ByteKeyDictionary<ArrayRecord> pending;

    public ByteKeyDictionary<ArrayRecord> getPending() {
        return pending;
    }

    public void setPending(ByteKeyDictionary<ArrayRecord> value) {
        pending = value;
    }

    /**
     * Stored as hasAlpha but exposed through isAlpha and setAlpha.
     */
    private boolean hasAlpha;

    public final boolean isAlpha() {
        return hasAlpha;
    }

    public final void setAlpha(boolean value) {
        hasAlpha = value;
    }

    private int depth;

    public final int getDepth() {
        return depth;
    }

    public final void setDepth(int value) {
        depth = value;
    }
}
