package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.reader.BitStreamReader;

/**
 * Entity reader whose extra-data flag is read from the bit-stream
 * and whose bit flag is always set.
 *
 * @see ByteFieldEntity
 */
public class FlaggedEntity extends ByteFieldEntity {

    /**
     * @param reader the bit-stream reader
     */
    public FlaggedEntity(BitStreamReader reader) {
        super(reader);
    }

    @Override
    public boolean hasExtraData() {
        // Each call takes one bit from the stream, so two calls advance it twice.
        return this.getReader().readBit();
    }

    @Override
    public boolean readBitFlag() {
        // No bit is taken from the stream.
        return true;
    }

}
