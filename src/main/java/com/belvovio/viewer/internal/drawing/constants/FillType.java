package com.belvovio.viewer.internal.drawing.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Fill kinds as consecutive ints from 0 to 8. UNKNOWN is 0, so a fill type left at the int default
 * reads as UNKNOWN, not as NO_FILL (1).
 */
public final class FillType extends EnumBase {

    /**
     * The constant value of {@code Unknown}.
     */
    public static final int UNKNOWN = 0;
    /**
     * The constant value of {@code NoFill}.
     */
    public static final int NO_FILL = 1;
    /**
     * The constant value of {@code Uniform}.
     */
    public static final int UNIFORM = 2;
    /**
     * The constant value of {@code Fountain}.
     */
    public static final int FOUNTAIN = 3;
    /**
     * The constant value of {@code Postscript}.
     */
    public static final int POSTSCRIPT = 4;
    /**
     * The constant value of {@code TwoColorPattern}.
     */
    public static final int TWO_COLOR_PATTERN = 5;
    /**
     * The constant value of {@code ImportedBitmap}.
     */
    public static final int IMPORTED_BITMAP = 6;
    /**
     * The constant value of {@code FullColorPattern}.
     */
    public static final int FULL_COLOR_PATTERN = 7;
    /**
     * The constant value of {@code Texture}.
     */
    public static final int TEXTURE = 8;

    /**
     * Static constructor initializes EnumInfo.
     */
    static {

        register(new FillTypeInfo());
    }

    private FillType() {
    }

    private static final class FillTypeInfo extends PlainEnumInfo {

        FillTypeInfo() {

            // Integer.class matches the int constants. A constant added above needs a matching
            // addConstant line to get a name.
            super(FillType.class, Integer.class);

            addConstant("Unknown", UNKNOWN);
            addConstant("NoFill", NO_FILL);
            addConstant("Uniform", UNIFORM);
            addConstant("Fountain", FOUNTAIN);
            addConstant("Postscript", POSTSCRIPT);
            addConstant("TwoColorPattern", TWO_COLOR_PATTERN);
            addConstant("ImportedBitmap", IMPORTED_BITMAP);
            addConstant("FullColorPattern", FULL_COLOR_PATTERN);
            addConstant("Texture", TEXTURE);
        }
    }
}
