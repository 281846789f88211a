package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metadata;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * The alpha mode.
 */
public final class AlphaMode extends EnumBase {
    /**
     * This smi represents a state in which the alpha value must be ignored.
     */
    public static final byte NO_ALPHA = 0x00;

    /**
     * This smi represents a state in which the presence of an alpha value is not known and it can be simply ignored.
     */
    public static final byte UNDEFINED_ALPHA_IGNORED = 0x01;

    /**
     * This smi represents a state in which the presence of an alpha value is not known but it must be retained if present.
     */
    public static final byte UNDEFINED_ALPHA_RETAINED = 0x02;

    /**
     * This smi represents a state in which the alpha values must be used.
     */
    public static final byte USEFUL_ALPHA = 0x03;

    /**
     * This smi represents a state in which the color overlay must be blended with the underlying solid color.
     */
    public static final byte PRE_MULTIPLIED_ALPHA = 0x04;

    static {
        // Runs once when the class is initialized, making these byte values and their names known
        // to EnumBase.
        EnumBase.register(new AlphaModeTable());
    }

    /**
     * No instances; the class only holds constants.
     */
    private AlphaMode() {
    }


    /**
     * @invisible
     * The alpha mode table.
     */
    private static final class AlphaModeTable extends EnumBase.ConstantEnumBuilder {
        public AlphaModeTable() {
            // Constants are typed as Byte. Each name below pairs with the constant of the same
            // meaning, values 0 through 4.
            super(AlphaMode.class, Byte.class);
            addConstant("NoAlpha", NO_ALPHA);
            addConstant("UndefinedAlphaCanBeIgnored", UNDEFINED_ALPHA_IGNORED);
            addConstant("UndefinedAlphaButShouldBeRetained", UNDEFINED_ALPHA_RETAINED);
            addConstant("UsefulAlpha", USEFUL_ALPHA);
            addConstant("PreMultipliedAlpha", PRE_MULTIPLIED_ALPHA);
        }
    }
}
