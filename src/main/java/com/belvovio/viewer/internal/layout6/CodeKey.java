/*
 * Holds an integer type code with an optional subtype and strict flag, and decides which codes
 * count as the same key. The constructors chain down to the three-argument form, which also marks
 * the key valid from its type alone. matches, equals and hashCode agree on one rule: only types 6
 * and 9 use the subtype when keys are compared or hashed. getDigitCount maps each type to a fixed
 * digit count.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

public final class CodeKey {
    private boolean valid;

    CodeKey(int type) {
        this(type, 0);
    }

    CodeKey(int type, int subtype) {
        this(type, subtype, false);
    }

    /**
     * Types 1, 2 and 4 through 12 are valid; 0, 3, negatives and anything above 12 are not,
     * whatever the subtype.
     */
    CodeKey(int type, int subtype, boolean strict) {
        this.type = type;
        this.subtype = subtype;
        this.setStrict(strict);

        switch (this.getType()) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                this.setValid(true);
                break;

            default:
                this.setValid(false);
                break;
        }
    }

    private void setValid(boolean value) {
        valid = value;
    }

    /**
     * Equal types are always required. The subtype only decides when this key's type is 6 or 9, so
     * type 5 with subtype 1 matches type 5 with subtype 7. The strict flag plays no part.
     */
    public final boolean matches(CodeKey other) {
        if (other == null)
            return false;

        // types 6 and 9 are also told apart by their subtype
        if (this.getType() == 6 || this.getType() == 9) {
            return this.getSubtype() == other.getSubtype() && this.getType() == other.getType();
        } else {
            return this.getType() == other.getType();
        }
    }

    @Override
    public boolean equals(Object obj) {
        return this.matches(TypeHelper.coerce(obj, CodeKey.class));
    }

    private final int subtype;

    public final int getSubtype() {
        return subtype;
    }

    private final int type;

    public final int getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Keeps the hash in line with matches. Type 6 with subtype 2 gives (17*31+6)*31+2 = 16525;
        // type 5 gives 5 for any subtype.
        if (this.getType() == 6 || this.getType() == 9) {
            return (17 * 31 + this.getType()) * 31 + this.getSubtype();
        } else {
            return this.getType();
        }
    }

    /**
     * True for a key built as CodeKey(0) or CodeKey(0, 0).
     */
    final boolean isZero() {
        return this.getType() == 0 && this.getSubtype() == 0;
    }

    private boolean strict;

    public final boolean getStrict() {
        return strict;
    }

    private void setStrict(boolean value) {
        strict = value;
    }

    /**
     * Types 4 and 7 give 9, 5 and 8 give 12, 6 and 9 give 14; every other type gives 0.
     */
    final int getDigitCount() {
        switch (this.getType()) {
            case 4:
            case 7:
                return 9;
            case 5:
            case 8:
                return 12;
            case 6:
            case 9:
                return 14;
        }
        return 0;
    }
}
