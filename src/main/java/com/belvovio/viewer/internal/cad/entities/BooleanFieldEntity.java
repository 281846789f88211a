/*
 * Answers the annotative query by reading the next bit from the shared stream, so each call
 * advances the read position by one bit.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.reader.BitStreamReader;

public class BooleanFieldEntity extends FlaggedEntityWithCount {
    public BooleanFieldEntity(BitStreamReader reader) {
        super(reader);
    }


    @Override
    public boolean isAnnotative() {
        return getReader().readBit();
    }

}
