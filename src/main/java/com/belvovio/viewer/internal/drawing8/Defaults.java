/*
 * Supplies one default pen, built on first request and marked not mutable before it is returned.
 */
package com.belvovio.viewer.internal.drawing8;

/** 
 Class contain base default values.
*/
public final class Defaults
{
    private static Pen defaultPen;

    public static Pen getDefaultPen()
    {
		if (defaultPen == null) {
			defaultPen = new Pen(ArgbColor.namedColor35().duplicate());
			defaultPen.mutable = false;
		}
		return defaultPen;
    }
}
