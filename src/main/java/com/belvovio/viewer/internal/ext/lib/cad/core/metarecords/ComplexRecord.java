/*
 * Holds a coordinate record: X and Y offsets, width, height, depth, an int array of parameter
 * values and a brush buffer. It implements CoordinateBase's offset accessors and overrides copy,
 * so a copied record gets its own points array and the result of brush.copy().
 */
package com.belvovio.viewer.internal.ext.lib.cad.core.metarecords;

import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ByteBuffers;

/**
 * Represents a record with coordinates, points and brush.
 */
public final class  ComplexRecord
        extends CoordinateBase
{
    private  int offsetX;

    private  int width;

    private  int height;

    private  int offsetY;

    private  int depth;

    // Collection of record parameter values.
    private  int[] points;

    private  ByteBuffers brush;


    @Override
    public int getOffsetX()
    {
        return this.offsetX;
    }

    @Override
    public void setOffsetX(int value)
    {
        this.offsetX = value;
    }


    public int getWidth()
    {
        return this.width;
    }

    public void setWidth(int value)
    {
        this.width = value;
    }


    public int getHeight()
    {
        return this.height;
    }

    public void setHeight(int value)
    {
        this.height = value;
    }


    @Override
    public int getOffsetY()
    {
        return this.offsetY;
    }

    @Override
    public void setOffsetY(int value)
    {
        this.offsetY = value;
    }


    public int getDepth()
    {
        return this.depth;
    }

    public void setDepth(int value)
    {
        this.depth = value;
    }


    // Collection of record parameter values.
    public int[] getPoints()
    {
        return this.points;
    }

    /**
     * Stores the caller's array itself, not a copy, so later changes to that array show through
     * getPoints.
     */
    public void setPoints(int[] value)
    {
        this.points = value;
    }


    public ByteBuffers getBrush()
    {
        return this.brush;
    }

    public void setBrush(ByteBuffers value)
    {
        this.brush = value;
    }


    /**
     * Creates deep copy of a record.
     */
    @Override
    public CopyableObject copy()
    {
        // The base copy must return a ComplexRecord at runtime; otherwise this cast throws
        // ClassCastException.
        ComplexRecord record = ((ComplexRecord)super.copy());
        // A null array stays null. Otherwise the clone is a new array, so later edits to either
        // record's points do not reach the other.
        record.points = this.getPoints() != null ? (int[])this.getPoints().clone() : null;
        // A null brush stays null; otherwise the copy gets what brush.copy() returns.
        record.brush = this.brush != null ? (ByteBuffers)this.brush.copy() : null;
        return record;
    }
}
