/*
 * TIFF field type codes 1 to 13 that say how a directory entry's values are stored. The size per
 * value follows from the type: 1 byte for Byte, Ascii, Sbyte and Undefined; 2 for Short and
 * Sshort; 4 for Long, Slong, Float and Ifd; 8 for Rational, Srational and Double. An entry's count
 * times that size decides where the data goes. For example, 3 Short values take 6 bytes, more than
 * the 4-byte value slot of a classic entry, so they sit at an offset instead of inline.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class FieldType extends EnumBase
{
           
    
    public static final int BYTE /* Byte */ = 1;
           
    
    public static final int ASCII /* Ascii */ = 2;
           
    
    public static final int SHORT /* Short */ = 3;
           
    
    public static final int LONG /* Long */ = 4;
           
    
    /**
     * Rational is two Long values, numerator then denominator, e.g. 300/1 for a resolution of 300.
     */
    public static final int RATIONAL /* Rational */ = 5;
           
    
    public static final int SBYTE /* Sbyte */ = 6;
           
    
    public static final int UNDEFINED /* Undefined */ = 7;
           
    
    public static final int SSHORT /* Sshort */ = 8;
           
    
    public static final int SLONG /* Slong */ = 9;
           
    
    public static final int SRATIONAL /* Srational */ = 10;
           
    
    public static final int FLOAT /* Float */ = 11;
           
    
    public static final int DOUBLE /* Double */ = 12;
           
    
    public static final int IFD /* Ifd */ = 13;

    private FieldType()  { }
    
    static { EnumBase.register(new FieldTypeDescriptor()); }
         
    private static final class FieldTypeDescriptor extends EnumBase.ConstantEnumBuilder
    {
        FieldTypeDescriptor() 
        {
            super(FieldType.class, Integer.class);
            
            addConstant("Byte",  1L);
            addConstant("Ascii",  2L);
            addConstant("Short",  3L);
            addConstant("Long",  4L);
            addConstant("Rational",  5L);
            addConstant("Sbyte",  6L);
            addConstant("Undefined",  7L);
            addConstant("Sshort",  8L);
            addConstant("Slong",  9L);
            addConstant("Srational",  10L);
            addConstant("Float",  11L);
            addConstant("Double",  12L);
            addConstant("Ifd",  13L);
        }
    }
}
