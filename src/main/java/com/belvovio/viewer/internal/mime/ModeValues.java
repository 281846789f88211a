/*
 * Registers the three mode codes 0, 1 and 2 with EnumDefinitions; ModeRecord.toNode tests a mode
 * against this set and writes non-zero defined codes by name.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EnumDefinitions;

/**
 * Named values for the mode of a ModeRecord.
 */
public final class ModeValues extends EnumDefinitions {
    static {
        register(new EnumValueBuilder(ModeValues.class, Integer.class) {
            {

                addValue(StringDecoder2.decode(new byte[]{}), 0L);
                addValue(StringDecoder2.decode(new byte[]{}), 1L);
                addValue(StringDecoder2.decode(new byte[]{}), 2L);
            }
        });
    }

}
