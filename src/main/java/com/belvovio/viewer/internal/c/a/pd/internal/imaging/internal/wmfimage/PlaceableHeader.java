/*
 * Holds the fields of a placeable metafile header and converts between logical and device units at
 * the ratio deviceUnits / logicalUnits. Size and bounding box are owned instances: their setters
 * copy the argument in, and their getters return the held object, so a change to a returned object
 * changes the header. computeChecksum XORs the header words, and isChecksumValid compares that
 * result with the stored checksum. While logicalUnits is 0, every conversion returns its input
 * unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.wmfimage;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.FixedPointConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;

public class PlaceableHeader
{
    /**
     * Declared as a long so that the unsigned 32-bit value stays positive; as an int it would be
     * negative.
     */
    public static final long key = 0x9AC6CDD7L;
    private int checksum;
    /**
     * Final, so that references handed out by the getters stay tied to this header.
     */
    private final Size2 size = new Size2();
    private final Rectangle2 boundingBox = new Rectangle2();
    private int deviceUnits;
    private int inch;
    private int logicalUnits;
    private int reserved;

    /**
     *  Checksum value for the previous 10 WORDs in the header.
     *  Used to determine whether the metafile has been corrupted.
     */
    public int getChecksum()
    {
        return this.checksum;
    }

    public void setChecksum(int value)
    {
        this.checksum = value;
    }

    public int getInch()
    {
        return this.inch;
    }

    public void setInch(int value)
    {
        this.inch = value;
    }

    public int getLogicalUnits()
    {
        return this.logicalUnits;
    }

    public void setLogicalUnits(int value)
    {
        this.logicalUnits = value;
    }

    public int getReserved()
    {
        return this.reserved;
    }

    public void setReserved(int value)
    {
        this.reserved = value;
    }

    public Rectangle2 getBoundingBox()
    {
        return this.boundingBox;
    }

    public void setBoundingBox(Rectangle2 value)
    {
        // Copies the values into the owned rectangle; the caller's object is not retained.
        value.CloneTo(this.boundingBox);
    }

    public void setDeviceUnits(int value)
    {
        deviceUnits = value;
    }

    /**
     * Unrounded float result; left, top, width and height are each scaled separately by
     * logicalToDevice.
     */
    public RectangleF2 getRealBoundingBox()
    {
        return this.logicalToDeviceRectF(this.boundingBox);
    }

    public Size2 getSize()
    {
        return this.size;
    }

    public void setSize(Size2 value)
    {
        value.CloneTo(this.size);
    }

    public Size2 getDeviceSize()
    {
        // Builds a new Size2 on each call from the logical size, so it follows later changes to
        // logicalUnits or deviceUnits.
        return new Size2(this.logicalToDeviceRounded(this.size.getWidth()), this.logicalToDeviceRounded(this.size.getHeight()));
    }

    public int getDeviceUnits()
    {
        return this.deviceUnits;
    }

    public long computeChecksum()
    {
        // The two 16-bit words of the key are combined separately.
        long checksum = 0xCDD7L ^ 0x9AC6L;
        checksum = checksum ^ this.inch;
        // Masking keeps the low 16 bits, so a negative coordinate adds its 16-bit two's-complement
        // word; for example -1 contributes 0xFFFF.
        checksum = checksum ^ (0xffff & this.boundingBox.getLeft());
        checksum = checksum ^ (0xffff & this.boundingBox.getTop());
        checksum = checksum ^ (0xffff & this.boundingBox.getRight());
        checksum = checksum ^ (0xffff & this.boundingBox.getBottom());
        checksum = checksum ^ this.logicalUnits;
        // The 32-bit reserved field is folded in as two 16-bit words; for example 0x00010002
        // contributes 0x0002 and then 0x0001.
        checksum = checksum ^ (reserved & 0x0000FFFFL);
        checksum = checksum ^ ((reserved & 0xFFFF0000L) >> 16);
        return checksum;
    }

    /**
     *  Gets a value indicating whether the checksum in this header is valid.
     *  @return True if the checksum is valid, false otherwise.
     */
    public boolean isChecksumValid()
    {
        // The int checksum field is widened to long before the comparison.
        return this.computeChecksum() == this.checksum;
    }

    public int logicalToDeviceRounded(int value)
    {
        return FixedPointConverter.fromFloat(this.logicalToDevice(value));
    }

    public float logicalToDevice(int value)
    {
        // Computes value * deviceUnits / logicalUnits in float; with deviceUnits 96 and
        // logicalUnits 1440, a value of 1440 gives 96.0. The zero test avoids division when
        // logicalUnits is unset.
        return this.logicalUnits != 0 ? ((float) value * this.deviceUnits) / this.logicalUnits : value;
    }

    public int deviceToLogical(int value)
    {
        // The inverse of logicalToDevice, computed in double: with the same 96 and 1440, a value
        // of 96 gives 1440.0 before fromDouble converts it to int.
        return this.logicalUnits != 0 ? FixedPointConverter.fromDouble(((double) value * this.logicalUnits) / this.deviceUnits) : value;
    }

    public final int deviceToLogicalRounded(float value)
    {
        // The product value * logicalUnits is formed in float before widening to double; the
        // quotient is then rounded with MathUtils.round and converted to int.
        return TypeHelper.toInt(this.logicalUnits != 0 ? MathUtils.round(((double) (value * this.logicalUnits)) / this.deviceUnits) : value);
    }

    public Rectangle2 deviceFloatToLogicalRect(RectangleF2 rect)
    {
        // Width and height are scaled as extents, not converted to right and bottom edges.
        return new Rectangle2(
            this.deviceToLogicalRounded(rect.getLeft()),
            this.deviceToLogicalRounded(rect.getTop()),
            this.deviceToLogicalRounded(rect.getWidth()),
            this.deviceToLogicalRounded(rect.getHeight()));
    }

    public Rectangle2 deviceToLogicalRect(Rectangle2 rect)
    {
        return new Rectangle2(
            this.deviceToLogical(rect.getLeft()),
            this.deviceToLogical(rect.getTop()),
            this.deviceToLogical(rect.getWidth()),
            this.deviceToLogical(rect.getHeight()));
    }

    public RectangleF2 logicalToDeviceRectF(Rectangle2 rect)
    {
        return new RectangleF2(
            this.logicalToDevice(rect.getLeft()),
            this.logicalToDevice(rect.getTop()),
            this.logicalToDevice(rect.getWidth()),
            this.logicalToDevice(rect.getHeight()));
    }

    public Rectangle2 logicalToDeviceRect(Rectangle2 rect)
    {
        return new Rectangle2(
            this.logicalToDeviceRounded(rect.getLeft()),
            this.logicalToDeviceRounded(rect.getTop()),
            this.logicalToDeviceRounded(rect.getWidth()),
            this.logicalToDeviceRounded(rect.getHeight()));
    }
    
}
