/*
 * Exposure program codes 0 to 8 as int constants, with a nested builder that registers each one
 * under a name when ExposureProgram initializes. The strings given to addConstant differ in case
 * from the field names, for example Aperturepriority against aperturePriority.
 */
package com.belvovio.viewer.internal.exif;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ExposureProgram extends EnumBase
{
    public static final int notDefined = 0;
    public static final int manual = 1;
    public static final int auto = 2;
    public static final int aperturePriority = 3;
    public static final int shutterPriority = 4;
    public static final int creativeProgram = 5;
    public static final int actionProgram = 6;
    public static final int portraitMode = 7;
    public static final int landscapeMode = 8;
    static
    {
        // Reading a field such as ExposureProgram.manual does not run this block, because javac
        // inlines constant int fields.
        register(new ExposureProgramType());
    }
	
    private ExposureProgram()
    {
    }
	
    private static final class ExposureProgramType extends ConstantEnumBuilder
    {
        ExposureProgramType()
        {
            super(ExposureProgram.class, Integer.class);
            addConstant("Notdefined", 0L);
            addConstant("Manual", 1L);
            addConstant("Auto", 2L);
            addConstant("Aperturepriority", 3L);
            addConstant("Shutterpriority", 4L);
            addConstant("Creativeprogram", 5L);
            addConstant("Actionprogram", 6L);
            addConstant("Portraitmode", 7L);
            addConstant("Landscapemode", 8L);
        }
    }
}
