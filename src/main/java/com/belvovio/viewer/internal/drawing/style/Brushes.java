package com.belvovio.viewer.internal.drawing.style;

import com.belvovio.viewer.internal.visio.Color;

/**
 * <summary>
 * Defines standard stock brushes.
 * </summary>
 */
public class Brushes
{
	private static SolidBrush2 black = null;
	private static SolidBrush2 white = null;

    /**
     * Both brushes are created once at class load, and getWhite returns the same shared instance
     * on every call.
     */
    static
    {
        black = new SolidBrush2(Color.getBlack());
        white = new SolidBrush2(Color.getWhite());
    }

	/**
     * <summary>
     * Gets the white brush.
     * </summary>
     * <value>The white brush.</value>
	 */
    public static Brush2 getWhite()
	{
		return white;
	}
}
