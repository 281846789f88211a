/*
 * Holds int codes for east and west longitude and, when the class is initialized, hands a table
 * naming them to register.
 */
package com.belvovio.viewer.internal.components.imaging.ps.internal.tagvalues;

import com.belvovio.viewer.internal.components.imaging.ps.common.EnumBase;

/**
 * Specification of longitude reference.
 */
@SuppressWarnings("UnusedDeclaration")
public final class LongitudeReference extends EnumBase {
    /**
     * East
     */
    public static final int EAST = 69;
    /**
     * West
     */
    public static final int WEST = 87;

    static {
        register(new LongitudeReferenceTable());
    }

    private static final class LongitudeReferenceTable extends ConstantEntry {
        LongitudeReferenceTable() {
            super(LongitudeReference.class, Integer.class);
            // The long value of each entry mirrors the matching public field, so edit the field
            // and its entry together.
            addConstant("East", 69L);
            addConstant("West", 87L);
        }
    }

    // Ensures that this class can't be created from outside
    private LongitudeReference() {
    }
}
