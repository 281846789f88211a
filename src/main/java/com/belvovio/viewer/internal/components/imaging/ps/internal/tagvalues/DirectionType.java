/*
 * Holds two int direction codes and hands a name table for them to register when the class is
 * initialized; the values match two of DirectionReference's codes, with no unknown entry.
 */
package com.belvovio.viewer.internal.components.imaging.ps.internal.tagvalues;

import com.belvovio.viewer.internal.components.imaging.ps.common.EnumBase;

/**
 * Direction type.
 */
@SuppressWarnings("UnusedDeclaration")
public final class DirectionType extends EnumBase {
    /**
     * True direction
     */
    public static final int TRUE_DIRECTION = 84;
    /**
     * Magnetic direction
     */
    public static final int MAGNETIC_DIRECTION = 77;

    static {
        register(new DirectionTypeTable());
    }

    private static final class DirectionTypeTable extends ConstantEntry {
        DirectionTypeTable() {
            super(DirectionType.class, Integer.class);
            // Each long value must stay equal to the public field it names.
            addConstant("TrueDirection", 84L);
            addConstant("MagneticDirection", 77L);
        }
    }

    /**
     * Ensures that this class can't be created from outside.
     */
    private DirectionType() {
    }
}
