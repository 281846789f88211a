/*
 * Adds an int raster-operation mode to an int-fields record; toString appends the mode's name from
 * the Rop2Mode enum, and equality and hashing extend the inherited ones with the mode.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.core.api.shared.common.drawing.Rop2Mode;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Record holding a binary raster operation (Rop2) mode.
 */
public class Rop2Record extends IntFieldsRecord
{
    private int rop2Mode;

    public Rop2Record(DocumentObject documentObject)
    {
        super(documentObject);
    }

    public final int getRop2Mode()
    {
        return rop2Mode;
    }

    /**
     * Any int is accepted; no check against Rop2Mode is made here.
     */
    public final void setRop2Mode(int value)
    {
        rop2Mode = value;
    }

    @Override
    public String toString()
    {
        return StringUtil.format("{0}, Rop2Mode: {1}", super.toString(), EnumConverter.getName(Rop2Mode.class, getRop2Mode()));
    }

    protected final boolean fieldsEqual(Rop2Record obj)
    {
        return super.fieldsEqual(obj) && rop2Mode == obj.rop2Mode;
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

        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
        {
            return false;
        }

        return fieldsEqual((Rop2Record)obj);
    }

    @Override
    public int hashCode()
    {
        // & binds tighter than ^, so only the low 16 bits of rop2Mode enter the hash: modes 5 and
        // 0x10005 both add 5, while equals still compares the whole int.
        return (super.hashCode() * 397) ^ rop2Mode & 0xffff;
    }
}
