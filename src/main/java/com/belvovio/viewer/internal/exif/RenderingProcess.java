/*
 * Rendering process codes 0 and 1 as int constants, registered under the names NormalProcess and
 * CustomProcess when the class initializes.
 */
package com.belvovio.viewer.internal.exif;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class RenderingProcess extends EnumBase
{
    public static final int normalProcess = 0;
    public static final int customProcess = 1;
    static
    {
        register(new RenderingProcessType());
    }
	
    /**
     * Private, so the class cannot be instantiated from outside.
     */
    private RenderingProcess()
    {
    }
	
    private static final class RenderingProcessType extends ConstantEnumBuilder
    {
        RenderingProcessType()
        {
            super(RenderingProcess.class, Integer.class);
            addConstant("NormalProcess", 0L);
            addConstant("CustomProcess", 1L);
        }
    }
}
