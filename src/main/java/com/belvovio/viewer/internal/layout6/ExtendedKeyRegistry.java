/*
 * Registers an enum-style table of named long values for ExtendedKeyRegistry with the EnumBase
 * machinery, once, during class initialization. The static block passes register an anonymous
 * PlainEnumInfo subclass. That subclass's instance initializer calls defineValue once per entry,
 * so the whole table is built while the object is constructed, before register receives it. Each
 * name is the result of StringDecoder.decode applied to a byte array, and the numbers are not
 * contiguous. The private constructor means the class is used only through its registered metadata
 * and is never instantiated.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

public final class ExtendedKeyRegistry extends EnumBase {

    static {
        // Integer.class is passed alongside the class object, the same pairing IntegerKeyRegistry
        // uses; this registration runs the first time the JVM initializes this class.
        register(new PlainEnumInfo(ExtendedKeyRegistry.class, Integer.class) {
            {
                defineValue(StringDecoder.decode(new byte[]{}), 1L);
                defineValue(StringDecoder.decode(new byte[]{}), 1L);
                defineValue(StringDecoder.decode(new byte[]{}), 2L);
                defineValue(StringDecoder.decode(new byte[]{}), 3L);
                defineValue(StringDecoder.decode(new byte[]{}), 4L);
                defineValue(StringDecoder.decode(new byte[]{}), 5L);
                defineValue(StringDecoder.decode(new byte[]{}), 6L);
                defineValue(StringDecoder.decode(new byte[]{}), 7L);
                defineValue(StringDecoder.decode(new byte[]{}), 8L);
                defineValue(StringDecoder.decode(new byte[]{}), 9L);
                defineValue(StringDecoder.decode(new byte[]{}), 10L);
                defineValue(StringDecoder.decode(new byte[]{}), 11L);
                defineValue(StringDecoder.decode(new byte[]{}), 12L);
                defineValue(StringDecoder.decode(new byte[]{}), 13L);
                defineValue(StringDecoder.decode(new byte[]{}), 14L);
                defineValue(StringDecoder.decode(new byte[]{}), 15L);
                defineValue(StringDecoder.decode(new byte[]{}), 16L);
                defineValue(StringDecoder.decode(new byte[]{}), 17L);
                defineValue(StringDecoder.decode(new byte[]{}), 18L);
                // Numbering skips 19 here and later jumps to 24, 37, 44 and 66, so code must not
                // derive a value from an entry's place in this list.
                defineValue(StringDecoder.decode(new byte[]{}), 20L);
                defineValue(StringDecoder.decode(new byte[]{}), 24L);
                defineValue(StringDecoder.decode(new byte[]{}), 25L);
                defineValue(StringDecoder.decode(new byte[]{}), 26L);
                defineValue(StringDecoder.decode(new byte[]{}), 37L);
                defineValue(StringDecoder.decode(new byte[]{}), 44L);
                defineValue(StringDecoder.decode(new byte[]{}), 45L);
                defineValue(StringDecoder.decode(new byte[]{}), 46L);
                defineValue(StringDecoder.decode(new byte[]{}), 66L);
            }
        });
    }

    private ExtendedKeyRegistry() { }
}
