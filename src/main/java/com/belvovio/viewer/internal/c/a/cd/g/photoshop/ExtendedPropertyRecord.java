/*
 * A path-based record that only supplies its own id. Its parsing, length and writing all come from
 * PropertyRecord.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

/**
 * A vector mask record.
 */
public class ExtendedPropertyRecord extends PropertyRecord
{
    public ExtendedPropertyRecord(byte[] data)
    {
        super(data);
    }

    public ExtendedPropertyRecord()
    {
        super();
    }

    @Override
    public int getId()
    {
        // "vmsk"
        return 1986884459;
    }
}
