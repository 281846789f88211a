/*
 * Lists the byte values of the JPEG Start of Frame markers 0xC0 to 0xCF, leaving out 0xC8 and
 * 0xCC, and registers each one with EnumBase under its name.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg4;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * SOFn Start of Frame markers
 */
public final class SofMarker extends EnumBase
{
	public static final byte SOF0=(byte)0xC0;
	public static final byte SOF1=(byte)0xC1;
	public static final byte SOF2=(byte)0xC2;
	public static final byte SOF3=(byte)0xC3;
	/**
	 * 0xC4 is the same byte that HuffmanTable.writeTables emits as the marker before its table
	 * data.
	 */
	public static final byte SOF4=(byte)0xC4;
	public static final byte SOF5=(byte)0xC5;
	public static final byte SOF6=(byte)0xC6;
	public static final byte SOF7=(byte)0xC7;
	public static final byte SOF9=(byte)0xC9;
	public static final byte SOF10=(byte)0xCA;
	public static final byte SOF11=(byte)0xCB;
	public static final byte SOF13=(byte)0xCD;
	public static final byte SOF14=(byte)0xCE;
	public static final byte SOF15=(byte)0xCF;
 static{ 
    register( new PlainEnumInfo(SofMarker.class,Byte.class) { { 
       // The registered values are the constants read as signed bytes: 0xC0 is 192, and 192 - 256
       // = -64; likewise 0xCF gives -49.
       addConstant("SOF0",-64L);
       addConstant("SOF1",-63L);
       addConstant("SOF2",-62L);
       addConstant("SOF3",-61L);
       addConstant("SOF4",-60L);
       addConstant("SOF5",-59L);
       addConstant("SOF6",-58L);
       addConstant("SOF7",-57L);
       addConstant("SOF9",-55L);
       addConstant("SOF10",-54L);
       addConstant("SOF11",-53L);
       addConstant("SOF13",-51L);
       addConstant("SOF14",-50L);
       addConstant("SOF15",-49L);
       }
   });
 }
  private SofMarker(){}
}
