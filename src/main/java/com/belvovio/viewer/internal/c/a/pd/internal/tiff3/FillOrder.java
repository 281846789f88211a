/*
 * Bit order inside each byte of image data, as in the TIFF FillOrder tag: under 1 the first pixel
 * sits in the most significant bit, under 2 in the least significant bit. For 1-bit data the byte
 * 0x80 therefore sets the first pixel under 1 and the eighth under 2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class FillOrder extends EnumBase
{
           
    
    public static final int MSB2LSB /* Msb2Lsb */ = 1;
           
    
    public static final int LSB2MSB /* Lsb2Msb */ = 2;

    private FillOrder()  { }
    
    static { EnumBase.register(new FillOrderDescriptor()); }
         
    private static final class FillOrderDescriptor extends EnumBase.ConstantEnumBuilder
    {
        FillOrderDescriptor() 
        {
            super(FillOrder.class, Integer.class);
            
            addConstant("Msb2Lsb",  1L);
            addConstant("Lsb2Msb",  2L);
        }
    }
}
