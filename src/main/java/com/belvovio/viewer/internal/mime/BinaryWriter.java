/*
 * Registers sixteen named integer values, 0 through 15, with the EnumDefinitions registry when the
 * class is initialized. PhotoEntry.toNode tests its type code against this set with isDefined and,
 * when the code is registered here, writes the registered name through EnumNames.toString in place
 * of the stored label.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EnumDefinitions;

/**
 * Named values for the type of a PhotoEntry.
 */
public final class BinaryWriter extends EnumDefinitions {
    static {
        // The addValue calls sit in the anonymous builder's instance initializer, so they run
        // while the builder is being constructed, before register receives it.
        register(new EnumValueBuilder(BinaryWriter.class, Integer.class) {
            {

                addValue(StringDecoder2.decode(new byte[]{}), 0L);
                addValue(StringDecoder2.decode(new byte[]{}), 1L);
                addValue(StringDecoder2.decode(new byte[]{}), 2L);
                addValue(StringDecoder2.decode(new byte[]{}), 3L);
                addValue(StringDecoder2.decode(new byte[]{}), 4L);
                addValue(StringDecoder2.decode(new byte[]{}), 5L);
                addValue(StringDecoder2.decode(new byte[]{}), 6L);
                addValue(StringDecoder2.decode(new byte[]{}), 7L);
                addValue(StringDecoder2.decode(new byte[]{}), 8L);
                addValue("", 9L);
                addValue(StringDecoder2.decode(new byte[]{}), 10L);
                addValue(StringDecoder2.decode(new byte[]{}), 11L);
                addValue(StringDecoder2.decode(new byte[]{}), 12L);
                addValue(StringDecoder2.decode(new byte[]{}), 13L);
                addValue(StringDecoder2.decode(new byte[]{}), 14L);
                addValue(StringDecoder2.decode(new byte[]{}), 15L);

            }
        });
    }

}
