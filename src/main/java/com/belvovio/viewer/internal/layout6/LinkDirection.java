/*
 * Registers LinkDirection with the enum registry under Integer storage, with four named values
 * from -1 to 2.
 */
package com.belvovio.viewer.internal.layout6;

public final class LinkDirection extends com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase {
    static {
        register(new PlainEnumInfo(LinkDirection.class, Integer.class) {
            {
                defineValue(EncodedStrings.decode(new byte[]{}), -1L);
                defineValue(EncodedStrings.decode(new byte[]{}), 0L);
                defineValue(EncodedStrings.decode(new byte[]{}), 1L);
                defineValue(EncodedStrings.decode(new byte[]{}), 2L);
            }
        });

    }

    /**
     * The private constructor prevents instances, so values exist only as registered numbers.
     */
    private LinkDirection() {
    }
}
