/*
 * Reads a metafile header, keeping two corner-defined rectangles and the device's pixel and
 * millimetre sizes, then seeks the stream to a position read from the header itself. computeBounds
 * scales the second rectangle by pixels per hundredth of a millimetre, and the mm getters divide
 * pixels by millimetres over 25.4.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metafile2;

import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.geometry6.IntRectangle;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.shared.libs.imaging.drawing.numerics.AdaptiveResampler;

public class MetafileHeader {
    private IntRectangle boundsStart = IntRectangle.Empty.copy();
    private IntRectangle boundsEnd = IntRectangle.Empty.copy();

    private int pixelWidth;
    private int pixelHeight;
    private int mmWidth;
    private int mmHeight;

    public void readHeader(InputStreamReader2 reader) {
        reader.readUInt32();
        // Kept as pos and used at the end to seek, so the reader continues there whatever the
        // number of bytes read here.
        long pos = reader.readUInt32();

        IntRectangle.ofCorners(
                reader.readInt32(), reader.readInt32(), reader.readInt32(), reader.readInt32()).copyTo(boundsStart);

        IntRectangle.ofCorners(
                reader.readInt32(), reader.readInt32(), reader.readInt32(), reader.readInt32()).copyTo(boundsEnd);

        reader.readUInt32();
        reader.readUInt32();
        reader.readUInt32();
        reader.readUInt32();
        reader.readUInt16();
        reader.readUInt16();

        reader.readUInt32();


        reader.readUInt32();
        reader.readUInt32();
        pixelWidth = reader.readInt32();
        pixelHeight = reader.readInt32();
        mmWidth = reader.readInt32();
        mmHeight = reader.readInt32();

        reader.getBaseStream().setPosition(pos);
    }

    /**
     * Returns the stored rectangle itself, so changes by the caller alter the header.
     */
    public IntRectangle getBounds() {
        return boundsStart;
    }

    /**
     * E.g. x 2540 with 1000 pixels across 254 mm gives 2540*1000/25400 = 100.
     */
    FloatRectangle computeBounds() {
        return new FloatRectangle(
                toPixelUnits(boundsEnd.getX(), pixelWidth, mmWidth),
                toPixelUnits(boundsEnd.getY(), pixelHeight, mmHeight),
                toPixelUnits(boundsEnd.getWidth(), pixelWidth, mmWidth),
                toPixelUnits(boundsEnd.getHeight(), pixelHeight, mmHeight));
    }

    private int toPixelUnits(float value, int pixels, int mm) {
        return AdaptiveResampler.round(value * pixels / (mm * 100f));
    }

    /**
     * E.g. 1920 pixels across 508 mm gives 1920/20 = 96; mmWidth 0 gives an infinite result
     * through double division.
     */
    public float getWidthMm() {
        return (float) (this.pixelWidth / (mmWidth / 25.4));
    }

    public float getHeightMm() {
        return (float) (pixelHeight / (mmHeight / 25.4));
    }
}
