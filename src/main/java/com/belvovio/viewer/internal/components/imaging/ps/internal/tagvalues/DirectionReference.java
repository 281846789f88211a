/*
 * Holds int codes for a direction reference, including 0 for unknown, and hands a table naming
 * each one to register when the class is initialized.
 */
package com.belvovio.viewer.internal.components.imaging.ps.internal.tagvalues;

import com.belvovio.viewer.internal.components.imaging.ps.common.EnumBase;

/**
 * device direction reference.
 */
@SuppressWarnings("UnusedDeclaration")
public final class DirectionReference extends EnumBase {
    /**
     * True
     */
    public static final int TRUE = 84;
    /**
     * Magnetic
     */
    public static final int MAGNETIC = 77;
    /**
     * Unknown
     */
    public static final int UNKNOWN = 0;

    static {
        register(new DirectionReferenceTable());
    }

    private static final class DirectionReferenceTable extends ConstantEntry {
        DirectionReferenceTable() {
            super(DirectionReference.class, Integer.class);
            // Names here differ from the field names, and the long values repeat the fields, so an
            // edit to a field must be mirrored in this table.
            addConstant("T", 84L);
            addConstant("M", 77L);
            addConstant("Unknown", 0L);
        }
    }

    // Ensures that this class can't be created from outside
    private DirectionReference() {
    }
}
