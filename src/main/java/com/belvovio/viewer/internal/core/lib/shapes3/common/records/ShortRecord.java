/*
 * Base for records whose body is a single short value.
 */
package com.belvovio.viewer.internal.core.lib.shapes3.common.records;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;

import java.io.IOException;

/**
 * Represents a record that consists of a single short value.
 */
public abstract class ShortRecord extends RecordBase
{
    protected short value;

    protected ShortRecord()
    {
    }

    protected ShortRecord(int value)
    {
        // The cast keeps only the low 16 bits: 70000 (0x11170) becomes 4464 (0x1170).
        this.value = (short)value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void parseBody(byte[] data, int index, int size) throws ViewerException, IOException
    {
        // Reads two bytes at index; size is not used.
        value = ByteReader.readShort(data, index);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getType()
    {
        // Returns zero unless a subclass overrides getType.
        return 0;
    }
}
