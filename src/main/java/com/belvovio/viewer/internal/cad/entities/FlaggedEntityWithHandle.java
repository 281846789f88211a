package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.reader.BitStreamReader;

/**
 * Entity reader that skips an extra flag byte and a following compact byte.
 *
 * @see FlaggedEntityWithCount
 */
public class FlaggedEntityWithHandle extends FlaggedEntity {

    public FlaggedEntityWithHandle(BitStreamReader reader) {
        super(reader);
    }

    /**
     * Reads the extra flag byte and the compact byte that follows it.
     */
    @Override
    public void readExtra() {
        // Both reads advance the stream. Dropping either shifts every later field.
        int extraByte = this.getReader().readByte() & 0xFF;
        this.getReader().readByteCompact();
    }
}
