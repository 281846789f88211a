package com.belvovio.viewer.internal.ext.lib.cad.core.metarecords;

import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

/**
 * Defines logical color palette.
 */
public final class  PaletteRecord
        extends MetaRecord
{
    /**
     * Defines version 0x0300 (read/write)
     */
    private  short magic;

    /**
     * Defines array of palette entries
     */
    private  int[] entries;


    /**
     * Defines version 0x0300 (read/write)
     */
    public short getMagic()
    {
        return this.magic;
    }

    public void setMagic(short value)
    {
        // Only 0x0300 is accepted. A record that was never set still reports 0.
        if (value != 0x0300)
        {
            throw new ArgumentOutOfRangeException2("value");
        }
        this.magic = value;
    }


    /**
     * Defines array of palette entries
     */
    public int[] getEntries()
    {
        return this.entries;
    }

    public void setEntries(int[] value)
    {
        // The array is stored by reference. No copy is made and the length is not checked.
        this.entries = value;
    }


}
