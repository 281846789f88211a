/*
 * Registers 65 named values, numbered 0 through 64 in ascending order, with Integer as their
 * underlying type. The class itself carries no instance data.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

public final class IntegerRegistry2 extends EnumBase {
    // Registers the named values of this enum with the shared enum registry.
    static {
        // Registration happens inside the static initializer, so it runs once, when the class is
        // first initialized. The values are defined in the instance initializer of an anonymous
        // PlainEnumInfo, before that object is passed to register.
        register(new PlainEnumInfo(IntegerRegistry2.class, Integer.class) {
            {
                // Each value's name is produced by StringDecoder from a byte array, and its number
                // is given as a long. The numbers rise by one per line, so a value's number
                // matches its position in this list.
                this.defineValue(StringDecoder.decode(new byte[]{}), 0L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 1L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 2L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 3L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 4L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 5L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 6L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 7L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 8L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 9L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 10L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 11L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 12L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 13L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 14L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 15L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 16L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 17L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 18L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 19L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 20L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 21L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 22L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 23L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 24L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 25L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 26L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 27L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 28L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 29L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 30L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 31L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 32L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 33L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 34L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 35L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 36L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 37L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 38L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 39L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 40L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 41L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 42L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 43L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 44L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 45L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 46L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 47L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 48L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 49L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 50L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 51L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 52L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 53L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 54L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 55L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 56L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 57L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 58L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 59L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 60L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 61L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 62L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 63L);
                this.defineValue(StringDecoder.decode(new byte[]{}), 64L);
            }
        });
    }

    /**
     * The private constructor blocks instances, so the class is used only through the values
     * registered above.
     */
    private IntegerRegistry2() {
    }
}
