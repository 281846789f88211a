/*
 * Registers SignedIntType's four names with EnumDefinitions as Integer-backed values -1, 0, 1 and
 * 2; the private constructor leaves the registry as its only use.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EnumDefinitions;

@SuppressWarnings("all")
public final class SignedIntType extends EnumDefinitions {
    static {
        EnumDefinitions.register(new EnumValueBuilder (SignedIntType.class, Integer.class) {
            {
                add((XorStrings.decode(new byte[] {})), -1L);
                add((XorStrings.decode(new byte[] {})), 0L);
                add((XorStrings.decode(new byte[] {})), 1L);
                add((XorStrings.decode(new byte[] {})), 2L);
            }
        });
    }

    private SignedIntType() {
    }
}
