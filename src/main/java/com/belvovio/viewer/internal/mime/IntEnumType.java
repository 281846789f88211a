/*
 * Registers IntEnumType's names with EnumDefinitions in a static block, as Integer-backed values 0
 * to 19 and then 31, twenty-one in all; the private constructor means the type is used only
 * through that registry.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EnumDefinitions;

@SuppressWarnings("all")
final class IntEnumType extends EnumDefinitions {
    static {
        EnumDefinitions.register(new EnumValueBuilder (IntEnumType.class, Integer.class) {
            {
                add((XorStrings.decode(new byte[] {})), 0L);
                add((XorStrings.decode(new byte[] {})), 1L);
                add((XorStrings.decode(new byte[] {})), 2L);
                add((XorStrings.decode(new byte[] {})), 3L);
                add((XorStrings.decode(new byte[] {})), 4L);
                add((XorStrings.decode(new byte[] {})), 5L);
                add((XorStrings.decode(new byte[] {})), 6L);
                add((XorStrings.decode(new byte[] {})), 7L);
                add((XorStrings.decode(new byte[] {})), 8L);
                add((XorStrings.decode(new byte[] {})), 9L);
                add((XorStrings.decode(new byte[] {})), 10L);
                add((XorStrings.decode(new byte[] {})), 11L);
                add((XorStrings.decode(new byte[] {})), 12L);
                add((XorStrings.decode(new byte[] {})), 13L);
                add((XorStrings.decode(new byte[] {})), 14L);
                add((XorStrings.decode(new byte[] {})), 15L);
                add((XorStrings.decode(new byte[] {})), 16L);
                add((XorStrings.decode(new byte[] {})), 17L);
                add((XorStrings.decode(new byte[] {})), 18L);
                add((XorStrings.decode(new byte[] {})), 19L);
                // The last value jumps from 19 to 31; values 20 to 30 are not registered.
                add((XorStrings.decode(new byte[] {})), 31L);
            }
        });
    }

    private IntEnumType() {
    }
}
