/*
 * Exposes seven resource-type values, numbered 0 to 6 in declaration order, as int constants and
 * registers them by name with EnumBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ResourceType extends EnumBase
{
    private ResourceType()
    {

    }

    /**
     * ConstantEnumBuilder is named without qualification because this nested class inherits its
     * name through EnumBase.
     */
    private static class ResourceTypeRegistration extends ConstantEnumBuilder
    {
        public ResourceTypeRegistration()
        {
            super(com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResourceType.class, Integer.class);
            addConstant("Default", 0x00000L);
            addConstant("Bitmap", 0x00001L);
            addConstant("Brush", 0x00002L);
            addConstant("Pen", 0x00003L);
            addConstant("Text", 0x00004L);
            // Count and Any are registered like the others, as the plain values 5 and 6.
            addConstant("Count", 0x00005L);
            addConstant("Any", 0x00006L);
        }
    }

    static
    {
        EnumBase.register(new ResourceTypeRegistration());
    }

    public static final int Default = 0x0;

    public static final int Bitmap = 0x1;

    public static final int Brush = 0x2;

    public static final int Pen = 0x3;

    public static final int Text = 0x4;

    public static final int Count = 0x5;

    public static final int Any = 0x6;
}
