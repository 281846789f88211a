/*
 * Reads a metafile header, keeps its bounds, frame, pixel size and resolution, and derives from
 * them a frame rectangle and a size in millimetres. read must run first; until then the rectangles
 * stay empty and the numeric fields are 0.
 */
package com.belvovio.viewer.internal.c.a.t.b.metafile3;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class MetafileHeader {
    private IntRectangle bounds = IntRectangle.Empty.copy();
    private IntRectangle frame = IntRectangle.Empty.copy();
    private int pixelWidth;
    private int pixelHeight;
    private int dpiX;
    private int dpiY;

    public void read(RecordReader dataReader) {
        dataReader.readUInt32();
        long headerSize = dataReader.readUInt32();

        IntRectangle.ofBounds(
                dataReader.readInt32(),
                dataReader.readInt32(),
                dataReader.readInt32(),
                dataReader.readInt32()).copyTo(bounds);

        IntRectangle.ofBounds(
                dataReader.readInt32(),
                dataReader.readInt32(),
                dataReader.readInt32(),
                dataReader.readInt32()).copyTo(frame);

        // fields that are read past without being kept
        dataReader.readUInt32();
        dataReader.readUInt32();
        dataReader.readUInt32();
        dataReader.readUInt32();
        dataReader.readUInt16();
        dataReader.readUInt16();
        dataReader.readUInt32();
        dataReader.readUInt32();
        dataReader.readUInt32();
        pixelWidth = dataReader.readInt32();
        pixelHeight = dataReader.readInt32();
        dpiX = dataReader.readInt32();
        dpiY = dataReader.readInt32();
        // continue right after the header
        dataReader.getStream().setPosition(headerSize);
    }

    public IntRectangle getBounds() {
        return bounds;
    }

    public FloatRectangle getRectangle() {
        return new FloatRectangle(
                scaleValue(frame.getX(), pixelWidth, dpiX),
                scaleValue(frame.getY(), pixelHeight, dpiY),
                scaleValue(frame.getWidth(), pixelWidth, dpiX),
                scaleValue(frame.getHeight(), pixelHeight, dpiY));
    }

    /**
     * Computes value * pixels / (dpi * 100) and rounds halves to even: a frame width of 21000 with
     * 1000 pixels at 96 dpi gives 2187.5, which rounds to 2188.
     */
    private int scaleValue(float value, int pixels, int dpi) {
        return TypeHelper.toInt(Double.valueOf(MathHelper.roundToEven(
                value * pixels / (dpi* 100f))), 0x0E);
    }

    /**
     * Divides pixels by pixels per millimetre, so 960 pixels at 96 dpi give 254 mm.
     */
    public float getWidthMm() {
        return (float) (pixelWidth / (dpiX / 25.4));
    }

    public float getHeightMm() {
        return (float) (pixelHeight / (dpiY / 25.4));
    }
}
