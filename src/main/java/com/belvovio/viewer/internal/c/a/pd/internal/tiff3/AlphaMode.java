/*
 * Integer codes for how an extra sample channel holds alpha, as in the TIFF ExtraSamples values: 0
 * unspecified data, 1 alpha already multiplied into the color samples, 2 alpha kept separate. The
 * static block registers the same names and values with EnumBase, so both lists must change
 * together.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class AlphaMode extends EnumBase
{
           
    
    public static final int UNSPECIFIED /* Unspecified */ = 0;
           
    
    public static final int ASSOCIATED /* Associated */ = 1;
           
    
    public static final int UNASSOCIATED /* Unassociated */ = 2;

    private AlphaMode()  { }
    
    static { EnumBase.register(new AlphaModeDescriptor()); }
         
    private static final class AlphaModeDescriptor extends EnumBase.ConstantEnumBuilder
    {
        AlphaModeDescriptor() 
        {
            super(AlphaMode.class, Integer.class);
            
            addConstant("Unspecified",  0L);
            addConstant("Associated",  1L);
            addConstant("Unassociated",  2L);
        }
    }
}
