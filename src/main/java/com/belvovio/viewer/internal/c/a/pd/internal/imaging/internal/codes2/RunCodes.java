/*
 * Declares byte codes 0 through 12 for kinds of runs. When the class is initialized, it registers
 * every code, each paired with its name string, with the shared enum base.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codes2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class RunCodes extends EnumBase {
    static {
        // The registrar is built and registered once, during static initialization of this class.
        register(new RunCodesRegistrar());
    }

    public static final byte NULL_CODE = 0;

    public static final byte PASS_CODE = 1;

    public static final byte HORIZ_CODE = 2;

    public static final byte CODE_3 = 3;

    public static final byte CODE_4 = 4;

    public static final byte CODE_5 = 5;

    public static final byte CODE_6 = 6;

    public static final byte TERMW_CODE = 7;

    public static final byte TERMB_CODE = 8;

    public static final byte CODE_9 = 9;

    public static final byte CODE_10 = 10;

    public static final byte MAKEUP_CODE = 11;

    public static final byte CODE_12 = 12;

    private RunCodes() {
    }

    /**
     * Holds one addConstant call per code, so adding a new field here means adding a matching
     * call.
     */
    private static final class RunCodesRegistrar extends ConstantEnumBuilder {

        RunCodesRegistrar() {
            // Byte.class matches the type of the byte fields passed to addConstant, just as
            // Integer.class matches the int constants in the ProcessCodes registrar.
            super(RunCodes.class, Byte.class);
            // The calls follow the numeric values 0 to 12 in order, one per constant, so each
            // value appears exactly once.
            this.addConstant("Null", NULL_CODE);
            this.addConstant("Pass", PASS_CODE);
            this.addConstant("Horiz", HORIZ_CODE);
            this.addConstant("", CODE_3);
            this.addConstant("", CODE_4);
            this.addConstant("", CODE_5);
            this.addConstant("", CODE_6);
            this.addConstant("TermW", TERMW_CODE);
            this.addConstant("TermB", TERMB_CODE);
            this.addConstant("", CODE_9);
            this.addConstant("", CODE_10);
            this.addConstant("MakeUp", MAKEUP_CODE);
            this.addConstant("", CODE_12);
        }
    }
}
