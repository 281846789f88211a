/*
 * Defines int constants 0 to 8 with no gaps and registers each one with EnumBase, as Integer, when
 * the class loads. The private constructor keeps the class from being instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ExposureProgram extends EnumBase {
    public static final int notDefined = 0;
    public static final int manual = 1;
    public static final int auto = 2;
    public static final int aperturePriority = 3;
    public static final int shutterPriority = 4;
    public static final int creativeProgram = 5;
    public static final int actionProgram = 6;
    public static final int portraitMode = 7;
    public static final int landscapeMode = 8;

    static {
        // The registered names differ in case from the field names; for example, aperturePriority
        // is registered as Aperturepriority. The numbers must stay the same in both places.
        EnumBase.register(new EnumBase.ConstantEnumBuilder(ExposureProgram.class, Integer.class) {
            {
                this.addConstant("Notdefined", Long.valueOf(0));
                this.addConstant("Manual", Long.valueOf(1));
                this.addConstant("Auto", Long.valueOf(2));
                this.addConstant("Aperturepriority", Long.valueOf(3));
                this.addConstant("Shutterpriority", Long.valueOf(4));
                this.addConstant("Creativeprogram", Long.valueOf(5));
                this.addConstant("Actionprogram", Long.valueOf(6));
                this.addConstant("Portraitmode", Long.valueOf(7));
                this.addConstant("Landscapemode", Long.valueOf(8));
            }
        });
    }

    private ExposureProgram() {
    }
}
