/*
 * Holds one object entry. Its number is fixed at construction, and its name and offsets list stay
 * null until set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class IndirectObjectEntry implements ObjectEntry
{
    private int number;
    private String name;

    /**
     * Gets the offsets.
     */
    @Override
    public GenericList<Long> getOffsets()
    {
        return offsets;
    }

    /**
     * Sets the offsets.
     */
    @Override
    public void setOffsets(GenericList<Long> value)
    {
        offsets = value;
    }

    /**
     * setOffsets stores the given list itself, so later changes to that list show through
     * getOffsets.
     */
    private GenericList<Long> offsets;
    public IndirectObjectEntry(int number)
    {
        this.number = number;
    }

    @Override
    public int getNumber()
    {
        return number;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public void setName(String value)
    {
        name = value;
    }

}
