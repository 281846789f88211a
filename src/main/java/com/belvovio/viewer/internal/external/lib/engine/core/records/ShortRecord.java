package com.belvovio.viewer.internal.external.lib.engine.core.records;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;

import java.io.IOException;

/// <summary>
/// Base class for records with one small-scale value.
/// </summary>
public abstract class ShortRecord extends MetafileRecord {
    /// <summary>
    /// The value
    /// </summary>
    protected short value;

    /// <summary>
    /// Creates an instance of the ShortRecord class from binary data.
    /// </summary>
    protected ShortRecord() {
    }

    /// <summary>
    /// Creates an instance of the ShortRecord class with specified value.
    /// </summary>
    /// <param name="value">The value.</param>
    protected ShortRecord(int value) {
        // Values outside the short range keep only their low 16 bits, e.g. 70000 becomes 4464.
        this.value = (short) value;
    }

    @Override
    public void parse(byte[] bytes, int offset, int count) throws StreamException, IOException {
        // Reads two bytes at offset. count is ignored.
        value = ByteReader.readShort(bytes, offset);
    }

    @Override
    public int getType() {
        // Subclasses that do not override this report type 0.
        return 0;
    }
}
