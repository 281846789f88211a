package com.belvovio.viewer.internal.drawing.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Integer constants for shape kinds. SQUARE is 0, so an int field that was never assigned reads as
 * SQUARE.
 */
public final class ShapeType extends EnumBase {

    /**
     * The constant value of {@code Square}.
     */
    public static final int SQUARE = 0;
    /**
     * The constant value of {@code Round}.
     */
    public static final int ROUND = 1;
    /**
     * The constant value of {@code ExtendedSquare}.
     */
    public static final int EXTENDED_SQUARE = 2;

    /**
     * Static constructor initializes EnumInfo.
     */
    static {

        // Runs once, when the class is initialized.
        register(new ShapeTypeInfo());
    }

    private ShapeType() {
    }

    private static final class ShapeTypeInfo extends PlainEnumInfo {

        ShapeTypeInfo() {

            super(ShapeType.class, Integer.class);

            addConstant("Square", SQUARE);
            addConstant("Round", ROUND);
            addConstant("ExtendedSquare", EXTENDED_SQUARE);
        }
    }
}
