/*
 * Entity reader whose byte queries take data straight from the bit stream, so every call moves the
 * read position forward.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.reader.BitStreamReader;

public class ByteFieldEntity extends EntityReaderBase {
    public ByteFieldEntity(BitStreamReader reader) {
        super(reader);
    }


    /**
     * The inherited flag is ignored, and a full byte is always read.
     */
    @Override
    public byte getHandleByte(boolean isInheritedProperty) {
        return getReader().readByte();
    }


    @Override
    public byte readByte() {
        return getReader().readByte();
    }


    /**
     * Uses the compact byte read, while the other two methods use the full-byte read.
     */
    @Override
    public byte readValueByte() {
        return getReader().readByteCompact();
    }

}
