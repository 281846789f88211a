/*
 * Holds a bounding rectangle, an array of points, a transform, a color table entry, two DIB images
 * and a run of int and long fields. Each field has a plain getter and setter with no checks and no
 * copying, so arrays and objects stay shared with the caller. fieldsEqual compares the inherited
 * fields and then all twenty-two own fields in declaration order. hashCode folds the same
 * twenty-two values, in the same order, with the multiplier 397.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.c.a.s.c.records4.ColorTableEntry;
import com.belvovio.viewer.internal.c.a.s.c.records4.DibImage;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * Record with bounds, points, a transform, a color entry and two bitmaps.
 */
public class MaskCommand extends AbstractRecord
{
    private Rect2 bounds;
    private Point2[] points;
    /**
     * int1 to int4 are compared with == and enter the hash whole.
     */
    private int int1;
    private int int2;
    private int int3;
    private int int4;
    private TransformMatrix transform;
    private ColorTableEntry colorEntry;
    /**
     * long1 to long10 are compared whole in fieldsEqual but enter the hash as (int) casts, so only
     * their low 32 bits change it.
     */
    private long long1;
    private long long2;
    private long long3;
    private long long4;
    private long long5;
    /**
     * int5 and int6 sit between long5 and long6 in both fieldsEqual and hashCode.
     */
    private int int5;
    private int int6;
    private long long6;
    private long long7;
    private long long8;
    private long long9;
    private long long10;
    /**
     * The two images are compared through ObjectUtils.equalsValue and hashed through their own
     * hashCode, with null adding 0.
     */
    private DibImage dibImage1;
    private DibImage dibImage2;

    public MaskCommand(DocumentObject documentObj)
    {
        super(documentObj);
    }

    public final Rect2 getBounds()
    {
        return bounds;
    }

    public final void setBounds(Rect2 value)
    {
        bounds = value;
    }

    public final Point2[] getPoints()
    {
        return points;
    }

    /**
     * Keeps the caller's array itself, so later changes to its elements are seen through
     * getPoints.
     */
    public final void setPoints(Point2[] value)
    {
        points = value;
    }

    public final int getInt1()
    {
        return int1;
    }

    public final void setInt1(int value)
    {
        int1 = value;
    }

    public final int getInt2()
    {
        return int2;
    }

    public final void setInt2(int value)
    {
        int2 = value;
    }

    public final int getInt3()
    {
        return int3;
    }

    public final void setInt3(int value)
    {
        int3 = value;
    }

    public final int getInt4()
    {
        return int4;
    }

    public final void setInt4(int value)
    {
        int4 = value;
    }

    public final TransformMatrix getTransform()
    {
        return transform;
    }

    /**
     * Any value, including null, is stored; hashCode treats a null transform as 0.
     */
    public final void setTransform(TransformMatrix value)
    {
        transform = value;
    }

    public final ColorTableEntry getColorEntry()
    {
        return colorEntry;
    }

    /**
     * Stored as given; a null entry adds 0 to the hash.
     */
    public final void setColorEntry(ColorTableEntry value)
    {
        colorEntry = value;
    }

    public final long getLong1()
    {
        return long1;
    }

    public final void setLong1(long value)
    {
        long1 = value;
    }

    public final long getLong2()
    {
        return long2;
    }

    public final void setLong2(long value)
    {
        long2 = value;
    }

    public final long getLong3()
    {
        return long3;
    }

    public final void setLong3(long value)
    {
        long3 = value;
    }

    public final long getLong4()
    {
        return long4;
    }

    public final void setLong4(long value)
    {
        long4 = value;
    }

    public final long getLong5()
    {
        return long5;
    }

    public final void setLong5(long value)
    {
        long5 = value;
    }

    public final int getInt5()
    {
        return int5;
    }

    public final void setInt5(int value)
    {
        int5 = value;
    }

    public final int getInt6()
    {
        return int6;
    }

    public final void setInt6(int value)
    {
        int6 = value;
    }

    public final long getLong6()
    {
        return long6;
    }

    public final void setLong6(long value)
    {
        long6 = value;
    }

    public final long getLong7()
    {
        return long7;
    }

    public final void setLong7(long value)
    {
        long7 = value;
    }

    public final long getLong8()
    {
        return long8;
    }

    public final void setLong8(long value)
    {
        long8 = value;
    }

    public final long getLong9()
    {
        return long9;
    }

    public final void setLong9(long value)
    {
        long9 = value;
    }

    public final long getLong10()
    {
        return long10;
    }

    public final void setLong10(long value)
    {
        long10 = value;
    }

    public final DibImage getDibImage1()
    {
        return dibImage1;
    }

    public final void setDibImage1(DibImage value)
    {
        dibImage1 = value;
    }

    public final DibImage getDibImage2()
    {
        return dibImage2;
    }

    public final void setDibImage2(DibImage value)
    {
        dibImage2 = value;
    }

    /**
     * The && chain stops at the first mismatch, so cheap int and long checks run only after bounds
     * and points match; any field mixed into hashCode must also appear here.
     */
    protected final boolean fieldsEqual(MaskCommand obj)
    {
        return super.fieldsEqual(obj) &&
               ObjectUtils.equalsValue(bounds, obj.bounds) &&
               GeometryHelper.arraysEqual(points, obj.points) &&
               int1 == obj.int1 &&
               int2 == obj.int2 &&
               int3 == obj.int3 &&
               int4 == obj.int4 &&
               ObjectUtils.equalsValue(transform, obj.transform) &&
               ObjectUtils.equalsValue(colorEntry, obj.colorEntry) &&
               long1 == obj.long1 &&
               long2 == obj.long2 &&
               long3 == obj.long3 &&
               long4 == obj.long4 &&
               long5 == obj.long5 &&
               int5 == obj.int5 &&
               int6 == obj.int6 &&
               long6 == obj.long6 &&
               long7 == obj.long7 &&
               long8 == obj.long8 &&
               long9 == obj.long9 &&
               long10 == obj.long10 &&
               ObjectUtils.equalsValue(dibImage1, obj.dibImage1) &&
               ObjectUtils.equalsValue(dibImage2, obj.dibImage2);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtils.referenceEquals(null, obj))
        {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj))
        {
            return true;
        }

        // An object whose type handle differs is rejected before the cast, so no field of it is
        // read.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
        {
            return false;
        }

        return fieldsEqual((MaskCommand)obj);
    }

    @Override
    public int hashCode()
    {
        // Starting from the base hash h, each own field is XORed in after a multiplication by 397,
        // with int overflow wrapping. With every own field zero or null, the result is h
        // multiplied by 397 twenty-two times.
        return (((((((((((((((((((((super.hashCode() * 397 ^ (bounds != null ? bounds.hashCode() : 0)) * 397
                ^ (points != null ? SystemArray.wrap(points).hashCode() : 0)) * 397 ^ int1) * 397
                ^ int2) * 397 ^ int3) * 397 ^ int4) * 397 ^ (transform != null ? transform.hashCode() : 0)) * 397
                ^ (colorEntry != null ? colorEntry.hashCode() : 0)) * 397 ^ (int) long1) * 397 ^ (int) long2) * 397 ^ (int) long3) * 397
                ^ (int) long4) * 397 ^ (int) long5) * 397 ^ int5) * 397 ^ int6) * 397 ^ (int) long6) * 397 ^ (int) long7) * 397
                ^ (int) long8) * 397 ^ (int) long9) * 397 ^ (int) long10) * 397 ^ (dibImage1 != null ? dibImage1.hashCode() : 0)) * 397
                ^ (dibImage2 != null ? dibImage2.hashCode() : 0);
    }
}
