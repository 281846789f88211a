/*
 * How the samples of a pixel are laid out, as in the TIFF PlanarConfiguration tag. Under 1, all
 * samples of each pixel are stored together, e.g. RGBRGB. Under 2, each sample has its own plane:
 * all R, then all G, then all B.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class PlanarConfig extends EnumBase
{
           
    
    public static final int CONTIGUOUS /* Contiguous */ = 1;
           
    
    public static final int SEPARATE /* Separate */ = 2;

    private PlanarConfig()  { }
    
    static { EnumBase.register(new PlanarConfigDescriptor()); }
         
    private static final class PlanarConfigDescriptor extends EnumBase.ConstantEnumBuilder
    {
        PlanarConfigDescriptor() 
        {
            super(PlanarConfig.class, Integer.class);
            
            addConstant("Contiguous",  1L);
            addConstant("Separate",  2L);
        }
    }
}
