package com.belvovio.viewer.internal.font.table;

/**
 * Base class for font table classes.
 */
public abstract class FontTable
{
    public FontTable()
    {
    }
}
