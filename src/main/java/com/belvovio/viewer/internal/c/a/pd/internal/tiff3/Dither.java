/*
 * Codes 1 to 3 for the dithering method: none, halftone pattern or error diffusion. There is no
 * code 0, so a zero-initialized int field holds no valid Dither value until it is set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class Dither extends EnumBase
{
           
    
    public static final int NO_DITHERING /* NoDithering */ = 1;
           
    
    public static final int HALF_TONE /* HalfTone */ = 2;
           
    
    public static final int ERROR_DIFFUSE /* ErrorDiffuse */ = 3;

    private Dither()  { }
    
    static { EnumBase.register(new DitherDescriptor()); }
         
    private static final class DitherDescriptor extends EnumBase.ConstantEnumBuilder
    {
        DitherDescriptor() 
        {
            super(Dither.class, Integer.class);
            
            addConstant("NoDithering",  1L);
            addConstant("HalfTone",  2L);
            addConstant("ErrorDiffuse",  3L);
        }
    }
}
