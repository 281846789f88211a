/*
 * Holds the pen fields of an EMF record: style, count, length, a RasterImage2 pen and a reserved
 * value that is kept at zero.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.emf.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

/**
 * Implements extended pen.
 */
public final class ExtendedRecord extends MetafileRecord {
    private short style;
    private int count;
    private int reserved;
    private int length;
    private RasterImage2 pen;

    public ExtendedRecord(MetafileRecordBase baseRecord) {
        super(baseRecord);
    }

    /**
     * Gets pen style.
     */
    public short getStyle() {
        return style;
    }

    public void setStyle(short value) {
        style = value;
    }

    /**
     * Gets number of style entries.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        // count and length are stored independently; nothing here checks them against each other
        // or against the pen.
        count = value;
    }

    /**
     * Gets must be zero.
     */
    public int getReserved() {
        return reserved;
    }

    public void setReserved(int value) {
        // Any nonzero value throws ArgumentOutOfRangeException and leaves the field unchanged, so
        // reserved stays 0 from construction on.
        if (value != 0) {
            throw new ArgumentOutOfRangeException("value");
        }
        reserved = value;
    }

    /**
     * Gets length of style array, not padded.
     */
    public int getLength() {
        return length;
    }

    public void setLength(int value) {
        length = value;
    }

    /**
     * Gets contains basic pen definition.
     */
    public RasterImage2 getPen() {
        return pen;
    }

    public void setPen(RasterImage2 value) {
        pen = value;
    }
}
