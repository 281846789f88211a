/*
 * Defines integer codes 0 to 4 for five color spaces and registers each name and value pair with
 * EnumBase through PlainEnumInfo, so a code can be matched to its registered name.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg4;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Color profile type
 */
public final class ColorSpace2 extends EnumBase
{
	public static final int GRAYSCALE=0;
	public static final int YCBCR=1;
	public static final int CMYK=2;
	public static final int YCCK=3;
	public static final int RGB=4;
 static{ 
    register( new PlainEnumInfo(ColorSpace2.class,Integer.class) { { 
       addConstant("Grayscale",0);
       addConstant("YCbCr",1);
       addConstant("CMYK",2);
       addConstant("Ycck",3);
       addConstant("Rgb",4);
       }
   });
 }
  private ColorSpace2(){}
}
