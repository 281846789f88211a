/*
 * Holds int codes for north and south latitude and, when the class is initialized, hands a table
 * naming them to register.
 */
package com.belvovio.viewer.internal.components.imaging.ps.internal.tagvalues;

import com.belvovio.viewer.internal.components.imaging.ps.common.EnumBase;

/**
 * Specification of latitude reference.
 */
@SuppressWarnings("UnusedDeclaration")
public final class LatitudeReference extends EnumBase {
    /**
     * North.
     */
    public static final int NORTH = 78;
    /**
     * South.
     */
    public static final int SOUTH = 83;

    static {
        register(new LatitudeReferenceTable());
    }

    private static final class LatitudeReferenceTable extends ConstantEntry {
        LatitudeReferenceTable() {
            super(LatitudeReference.class, Integer.class);
            // The long value of each entry mirrors the matching public field, so edit the field
            // and its entry together.
            addConstant("North", 78L);
            addConstant("South", 83L);
        }
    }

    // Ensures that this class can't be created from outside
    private LatitudeReference() {
    }
}
