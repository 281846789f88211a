/*
 * Holds the mutable values for one decode (size, bit depth, a PixelDataImage, fill and stroke
 * brushes, frame, transform and source-rect objects, a label and a frame list) behind plain
 * getters and setters. No setter validates its argument, and object setters store the reference
 * they are given, so callers that share a DecodeState also share those objects. Ints read as 0 and
 * references as null until they are set, so readers must tolerate unset values or set them first.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.imagecodec;

import com.belvovio.viewer.internal.drawing7.tiff.MaskBuffer;
import com.belvovio.viewer.internal.c.a.ps.f.c.AlphaBuffer;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.ImageFormatInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.PixelDataImage;
import com.belvovio.viewer.internal.c.a.ps.internal.lists.IntList;
import com.belvovio.viewer.internal.c.a.ps.o.Brush;
import com.belvovio.viewer.internal.xmp5.XmpMetadata;

/**
 *         Contains current decoding state.
 */
public class DecodeState {
    /**
     * Stored as given, so zero or negative widths are not rejected here; height and bit depth
     * behave the same way.
     */
    private int width;

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int value) {
        this.width = value;
    }

    private int height;

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int value) {
        this.height = value;
    }

    private int bitDepth;

    public final int getBitDepth() {
        return this.bitDepth;
    }

    public final void setBitDepth(int value) {
        this.bitDepth = value;
    }

    /**
     * Holds a PixelDataImage reference, and the getter returns that same reference rather than a
     * copy.
     */
    private PixelDataImage colorSpace;

    public final PixelDataImage getColorSpace() {
        return this.colorSpace;
    }

    public final void setColorSpace(PixelDataImage value) {
        this.colorSpace = value;
    }

    private Brush fillColor;

    public final Brush getFillColor() {
        return this.fillColor;
    }

    public final void setFillColor(Brush value) {
        this.fillColor = value;
    }

    private Brush strokeColor;

    public final Brush getStrokeColor() {
        return this.strokeColor;
    }

    public final void setStrokeColor(Brush value) {
        this.strokeColor = value;
    }

    private AlphaBuffer frameInfo;

    public final AlphaBuffer getFrameInfo() {
        return this.frameInfo;
    }

    public final void setFrameInfo(AlphaBuffer value) {
        this.frameInfo = value;
    }

    private MaskBuffer transform;

    public final MaskBuffer getTransform() {
        return this.transform;
    }

    public final void setTransform(MaskBuffer value) {
        this.transform = value;
    }

    /**
     * The stored type is XmpMetadata, whatever the property name suggests.
     */
    private XmpMetadata sourceRect;

    public final XmpMetadata getSourceRect() {
        return this.sourceRect;
    }

    public final void setSourceRect(XmpMetadata value) {
        this.sourceRect = value;
    }

    private String label;

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String value) {
        this.label = value;
    }

    /**
     * Null until setFrames is called, so callers must not assume a frame list exists.
     */
    private ImageFormatInfo<IntList> frames;

    public final ImageFormatInfo<IntList> getFrames() {
        return this.frames;
    }

    public final void setFrames(ImageFormatInfo<IntList> value) {
        this.frames = value;
    }
}
