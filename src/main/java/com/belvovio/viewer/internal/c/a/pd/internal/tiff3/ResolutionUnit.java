/*
 * Unit of the X and Y resolution values, as in the TIFF ResolutionUnit tag: 1 gives no absolute
 * unit, only an aspect ratio, 2 means per inch and 3 per centimeter. For example, 118 per
 * centimeter is about 300 per inch, since one inch is 2.54 cm.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ResolutionUnit extends EnumBase
{
           
    
    public static final int NONE /* None */ = 1;
           
    
    public static final int INCH /* Inch */ = 2;
           
    
    public static final int CENTIMETER /* Centimeter */ = 3;

    private ResolutionUnit()  { }
    
    static { EnumBase.register(new ResolutionUnitDescriptor()); }
         
    private static final class ResolutionUnitDescriptor extends EnumBase.ConstantEnumBuilder
    {
        ResolutionUnitDescriptor() 
        {
            super(ResolutionUnit.class, Integer.class);
            
            addConstant("None",  1L);
            addConstant("Inch",  2L);
            addConstant("Centimeter",  3L);
        }
    }
}
