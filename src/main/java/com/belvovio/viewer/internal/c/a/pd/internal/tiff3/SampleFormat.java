/*
 * How each sample's bits are read, as in the TIFF SampleFormat tag: 1 unsigned integer, 2
 * two's-complement signed integer, 3 IEEE floating point, 4 undefined; 5 and 6 are the complex
 * forms. TIFF treats a missing SampleFormat as 1, so the 8-bit sample 0xFF reads as 255, but as -1
 * when the tag says 2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class SampleFormat extends EnumBase
{
           
    
    public static final int UINT /* Uint */ = 1;
           
    
    public static final int INT /* Int */ = 2;
           
    
    public static final int IEEE_FP /* IeeeFp */ = 3;
           
    
    public static final int VOID /* Void */ = 4;
           
    
    public static final int COMPLEX_INT /* ComplexInt */ = 5;
           
    
    public static final int COMPLEX_IEEE_FP /* ComplexIeeeFp */ = 6;

    private SampleFormat()  { }
    
    static { EnumBase.register(new SampleFormatDescriptor()); }
         
    private static final class SampleFormatDescriptor extends EnumBase.ConstantEnumBuilder
    {
        SampleFormatDescriptor() 
        {
            super(SampleFormat.class, Integer.class);
            
            addConstant("Uint",  1L);
            addConstant("Int",  2L);
            addConstant("IeeeFp",  3L);
            addConstant("Void",  4L);
            addConstant("ComplexInt",  5L);
            addConstant("ComplexIeeeFp",  6L);
        }
    }
}
