/*
 * Registers fourteen named integer values with EnumDefinitions for TypeRegistry when the class is
 * initialized. The private constructor prevents instances, so the static block is the class's only
 * behavior.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EnumDefinitions;

import static com.belvovio.viewer.internal.core.lib.mime.StringDecoder.decode;

public final class TypeRegistry extends EnumDefinitions {

    private TypeRegistry() { }

    static {
        // Values run from 0 with no gaps, so a valid code lies in the range 0 to 13.
        EnumDefinitions.register(new EnumValueBuilder(TypeRegistry.class, Integer.class) {
            {
                addValue(decode(new byte[] {}), 0L);
                addValue(decode(new byte[] {}), 1L);
                addValue(decode(new byte[] {}), 2L);
                addValue(decode(new byte[] {}), 3L);
                addValue(decode(new byte[] {}), 4L);
                addValue(decode(new byte[] {}), 5L);
                addValue(decode(new byte[] {}), 6L);
                addValue(decode(new byte[] {}), 7L);
                addValue(decode(new byte[] {}), 8L);
                addValue(decode(new byte[] {}), 9L);
                addValue(decode(new byte[] {}), 10L);
                addValue(decode(new byte[] {}), 11L);
                addValue(decode(new byte[] {}), 12L);
                addValue(decode(new byte[] {}), 13L);
            }
        });
    }
}
