/*
 * Lists the rendering intent codes and registers them with EnumBase as an Integer-valued plain
 * enum.
 */
package com.belvovio.viewer.internal.c.a.i.internal.icc;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class RenderingIntents extends EnumBase
{
	/**
	 * Perceptual
	 */
	public static final int Perceptual = 0;
	/**
	 * Media-Relative Colorimetric
	 */
	public static final int RelativeColorimetric = 1;
	/**
	 * Saturation
	 */
	public static final int Saturation = 2;
	/**
	 * ICC-Absolute Colorimetric.
	 */
	public static final int AbsoluteColorimetric = 3;
	/**
	 * readProfile rejects this value, because its switch lists only the four intents above.
	 */
	public static final int Undefined = 0x3f3f3f3f;

	private RenderingIntents()
	{
	}

    private final static class RenderingIntentRegistrar extends EnumBase.PlainEnumInfo
    {
        RenderingIntentRegistrar()
        {
            super(RenderingIntents.class, Integer.class);
            
            addConstant("Perceptual", RenderingIntents.Perceptual);
            addConstant("RelativeColorimetric", RenderingIntents.RelativeColorimetric);
            addConstant("Saturation", RenderingIntents.Saturation);
            addConstant("AbsoluteColorimetric", RenderingIntents.AbsoluteColorimetric);
            addConstant("Undefined", RenderingIntents.Undefined);
        }
    }

	static
	{
        EnumBase.register(new RenderingIntentRegistrar());
    }
}
