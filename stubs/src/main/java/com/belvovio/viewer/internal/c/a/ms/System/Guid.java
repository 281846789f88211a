// Stand-in for an absent class of the bundled engine: the runtime's Guid, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System;

import java.util.Objects;
import java.util.UUID;

/**
 * A 128-bit identifier.
 */
public final class Guid {
    private final UUID value;

    /**
     * Parses the 8-4-4-4-12 hexadecimal form, with or without braces.
     */
    public Guid(final String text) {
        if (text == null) {
            throw new ArgumentNullException("g");
        }
        try {
            this.value = UUID.fromString(text.trim().replace("{", "").replace("}", ""));
        } catch (IllegalArgumentException e) {
            throw new FormatException("Guid should contain 32 digits with 4 dashes (xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx).", e);
        }
    }

    /**
     * True when both identifiers are equal (or both null).
     */
    public static boolean op_Equality(final Guid a, final Guid b) {
        return Objects.equals(a, b);
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof Guid && ((Guid) o).value.equals(this.value);
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public String toString() {
        return this.value.toString();
    }
}
