/*
 * Entity reader that reads its count as an int and its enabled flag as one bit from the stream,
 * while the handle byte is worked out without reading anything.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.reader.BitStreamReader;

public class IntFieldEntity extends EntityReaderBase {
    public IntFieldEntity(BitStreamReader reader) {
        super(reader);
    }


    @Override
    public int readCount() {
        return getReader().readInt();
    }


    @Override
    public boolean readEnabled() {
        return getReader().readBit();
    }


    /**
     * Returns 0 for inherited properties and 3 otherwise, and consumes no stream data.
     */
    @Override
    public byte getHandleByte(boolean isInheritedProperty) {
        if (isInheritedProperty) {
            return 0;
        }
        return 3;
    }

}
