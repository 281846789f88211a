/*
 * Byte-order markers for a TIFF header as 16-bit codes. Each code is one byte value repeated, so
 * it reads the same whether its two bytes are taken big- or little-endian. The descriptor
 * registers them in decimal: 0x4D4D is 19789 and 0x4949 is 18761.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ByteOrder2 extends EnumBase
{

           
    
    public static final int BIG_ENDIAN /* BigEndian */ = 0x4D4D;
           
    
    public static final int LITTLE_ENDIAN /* LittleEndian */ = 0x4949;

    private ByteOrder2()  { }
    
    static { EnumBase.register(new ByteOrderDescriptor()); }
         
    private static final class ByteOrderDescriptor extends EnumBase.ConstantEnumBuilder
    {
        ByteOrderDescriptor() 
        {
            super(ByteOrder2.class, Integer.class);
            
            addConstant("BigEndian",  19789L);
            addConstant("LittleEndian",  18761L);
        }
    }
}
