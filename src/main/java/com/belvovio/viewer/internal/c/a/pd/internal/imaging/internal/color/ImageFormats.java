/*
 * Defines image format codes as long constants and registers each with EnumBase under a display
 * name, so the codes can be handled like an enum. Apart from undefined (0), each code is a
 * distinct power of two.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

@ConstantsAttribute
public final class ImageFormats extends EnumBase
{
	public static final long undefined= 0;
	public static final long custom= 1;
	public static final long bmp= 2;
	public static final long gif= 4;
	public static final long jpeg= 8;
	public static final long png= 16;
	public static final long tiff= 32;
	public static final long psd= 64;
	public static final long dxf= 128;
	public static final long dwg= 256;
	
	/**
	 * Runs once when the class loads and pairs each constant with its name; adding a format needs
	 * both a new field and a matching addConstant line.
	 */
	static
	{
		EnumBase.register(new EnumBase.EnumMember(ImageFormats.class, Long.class)
		{
			{
				addConstant("Undefined", Long.valueOf(undefined));
				addConstant("Custom", Long.valueOf(custom));
				addConstant("Bmp", Long.valueOf(bmp));
				addConstant("Gif", Long.valueOf(gif));
				addConstant("Jpeg", Long.valueOf(jpeg));
				addConstant("Png", Long.valueOf(png));
				addConstant("Tiff", Long.valueOf(tiff));
				addConstant("Psd", Long.valueOf(psd));
                addConstant("Dxf", Long.valueOf(dxf));
                addConstant("Dwg", Long.valueOf(dwg));
			}
		});
	}
	private ImageFormats()
	{
	}
}
