/*
 * Defines the integer codes that classify an image's encoding process, from 0 for unknown through
 * 4. When the class is first loaded, it registers each code under a display name with the shared
 * enum base.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codes2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ProcessCodes extends EnumBase {
    static {
        // Registration runs once, in the static initializer, so the name table exists as soon as
        // the class is initialized.
        register(new ProcessCodesRegistrar());
    }

    public static final int UNKNOWN = 0;

    public static final int BASELINE_BILEVEL = 1;

    public static final int BASELINE_GRAYSCALE = 2;

    public static final int BASELINE_PALETTE_COLOR = 3;

    public static final int BASELINE_RGB_FULL_COLOR = 4;

    private ProcessCodes() {
    }

    private static final class ProcessCodesRegistrar extends ConstantEnumBuilder {

        ProcessCodesRegistrar() {
            // Integer.class gives the builder the value type of the int constants passed to
            // addConstant below.
            super(ProcessCodes.class, Integer.class);
            this.addConstant("Unknown", UNKNOWN);
            this.addConstant("BaselineBilevel", BASELINE_BILEVEL);
            this.addConstant("BaselineGrayscale", BASELINE_GRAYSCALE);
            this.addConstant("BaselinePaletteColor", BASELINE_PALETTE_COLOR);
            this.addConstant("BaselineRgbFullColor", BASELINE_RGB_FULL_COLOR);
        }
    }
}
