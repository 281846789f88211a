/*
 * Registers LinkType with four values, 0 to 3, matching the kinds that Link switches on and
 * formats through EnumFormatter.
 */
package com.belvovio.viewer.internal.layout6;

public final class LinkType extends com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase {
    static {
        register(new PlainEnumInfo(LinkType.class, Integer.class) {
            {
                defineValue(EncodedStrings.decode(new byte[]{}), 0L);
                defineValue(EncodedStrings.decode(new byte[]{}), 1L);
                defineValue(EncodedStrings.decode(new byte[]{}), 2L);
                defineValue(EncodedStrings.decode(new byte[]{}), 3L);
            }
        });

    }

    /**
     * The private constructor prevents instances.
     */
    private LinkType() {
    }
}
