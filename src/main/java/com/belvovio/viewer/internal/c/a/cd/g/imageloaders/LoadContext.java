/*
 * Holds mutable per-load state as plain fields, each with a getter and a setter. Nothing here
 * validates, copies or links the values, so any consistency between them, such as index against
 * count, is up to the callers. Fields start at Java defaults: null objects, zero counts and ready
 * false.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageloaders;

import com.belvovio.viewer.internal.codepages.PixelFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.HuffmanTable;
import com.belvovio.viewer.internal.lib.graphics.imaging.formats.elements.DataElement;
import com.belvovio.viewer.internal.lib.graphics.imaging.formats.exif.ExifData2;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.ImageRenderer;
import com.belvovio.viewer.internal.lib.graphics.imaging.formats.jpeg.JpegStream;
import com.belvovio.viewer.internal.xmp.core.XmpMetadata;
import com.belvovio.viewer.internal.c.a.cd.h.ProviderStreamSource;

public class LoadContext {
    private int index;
    private int count;
    private PixelFormat2 bounds;
    private ImageRenderer options;
    private ProviderStreamSource primaryColor;
    private ProviderStreamSource secondaryColor;
    private JpegStream stream;
    private ExifData2 colorModel;
    private XmpMetadata bitmap;
    private String name;
    /**
     * getData and setData pass the same array reference through, so a caller that changes the
     * returned array changes what this context holds.
     */
    private byte[] data;
    private HuffmanTable<DataElement> frames;
    private boolean ready;

    public final int getIndex() {
        return this.index;
    }

    /**
     * Any int is accepted, including negatives.
     */
    public final void setIndex(int value) {
        this.index = value;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final PixelFormat2 getBounds() {
        return this.bounds;
    }

    public final void setBounds(PixelFormat2 value) {
        this.bounds = value;
    }

    public final ImageRenderer getOptions() {
        return this.options;
    }

    public final void setOptions(ImageRenderer value) {
        this.options = value;
    }

    public final ProviderStreamSource getPrimaryColor() {
        return this.primaryColor;
    }

    public final void setPrimaryColor(ProviderStreamSource value) {
        this.primaryColor = value;
    }

    public final ProviderStreamSource getSecondaryColor() {
        return this.secondaryColor;
    }

    public final void setSecondaryColor(ProviderStreamSource value) {
        this.secondaryColor = value;
    }

    public final JpegStream getStream() {
        return this.stream;
    }

    public final void setStream(JpegStream value) {
        this.stream = value;
    }

    public final ExifData2 getColorModel() {
        return this.colorModel;
    }

    public final void setColorModel(ExifData2 value) {
        this.colorModel = value;
    }

    public final XmpMetadata getBitmap() {
        return this.bitmap;
    }

    public final void setBitmap(XmpMetadata value) {
        this.bitmap = value;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] value) {
        this.data = value;
    }

    /**
     * Unlike the other accessors, getFrames and setFrames are not final, so a subclass may
     * override them.
     */
    public HuffmanTable<DataElement> getFrames() {
        return this.frames;
    }

    public void setFrames(HuffmanTable<DataElement> value) {
        this.frames = value;
    }

    public final boolean isReady() {
        return this.ready;
    }

    /**
     * Setting ready does not check whether the other fields have been filled.
     */
    public final void setReady(boolean value) {
        this.ready = value;
    }
}
