/*
 * Mutable holder for values that describe raster data: data provider, bit depth, pixel format
 * marker, palette, pitch, row length and color model. Callers fill it through setters and read it
 * back through getters. RasterImageBase builds one per getHeader call and then stamps its own
 * pixel format, pitch and palette onto it.
 */
package com.belvovio.viewer.internal.c.a.t.b.imaging;

import com.belvovio.viewer.internal.c.a.t.b.sinks.IndexTable;
import com.belvovio.viewer.internal.c.a.t.b.sinks.Marker;
import com.belvovio.viewer.internal.c.a.t.b.sinks.Tag;
import com.belvovio.viewer.internal.bundled.engine.graphics.runtime.ArgumentNullException3;

public class ImageSettings {

    private IndexTable dataProvider;
    private int bitDepth;
    private Marker pixelFormat;
    private Tag palette;
    private int pitch;
    private int rowLength;
    /**
     * Stays null until setColorModel is called, so getColorModel can return null on a fresh
     * instance.
     */
    private PixelFormat2 colorModel;

    public PixelFormat2 getColorModel() {
        return colorModel;
    }

    /**
     * Of all the setters, only this one rejects null; the others store whatever they are given.
     */
    public void setColorModel(PixelFormat2 value) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        }
        this.colorModel = value;
    }

    public void setDataProvider(IndexTable dataProvider) {
        this.dataProvider = dataProvider;
    }

    public int getBitDepth() {
        return this.bitDepth;
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    public void setPixelFormat(Marker pixelFormat) {
        this.pixelFormat = pixelFormat;
    }

    public Tag getPalette() {
        return this.palette;
    }

    public void setPalette(Tag palette) {
        this.palette = palette;
    }

    public int getPitch() {
        return this.pitch;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public int getRowLength() {
        return this.rowLength;
    }

    public void setRowLength(int rowLength) {
        this.rowLength = rowLength;
    }
}
