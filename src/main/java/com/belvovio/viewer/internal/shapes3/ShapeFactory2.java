/*
 * Chooses one of four builder classes from the style code and returns null for any style not
 * listed.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector2F;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;

class ShapeFactory2
{
	/**
	 * Each matched case passes the same arguments plus scalePoint.copy(), so scalePoint must be
	 * non-null for a listed style; an unlisted style returns null without touching it. For
	 * example, style 38 builds a ShapeRenderer3 and style 19 gives null.
	 */
	public static ExtrusionBuilder create(GraphicsPath graphicsPath, float rotationAngle, float rotationCenterY, Nullable<Vector2F> scalePoint, int style, Point2F syntax)
	{
		switch(style)
		{
			case 3:
			case 4:
			case 5:
			case 6:
			case 25:
			case 33:
			case 36:
			case 37:
			case 62:
				return new ShapeTextRenderer2(graphicsPath, rotationAngle, rotationCenterY, style, syntax, scalePoint.copy());
			case 7:
			case 8:
			case 9:
			case 10:
			case 38:
			case 39:
			case 40:
				return new ShapeRenderer3(graphicsPath, rotationAngle, rotationCenterY, style, syntax, scalePoint.copy());
			case 11:
			case 12:
			case 13:
			case 14:
			case 41:
			case 42:
			case 43:
				return new ShapeRenderer4(graphicsPath, rotationAngle, rotationCenterY, style, syntax, scalePoint.copy());
			case 15:
			case 16:
			case 17:
			case 18:
			case 44:
			case 45:
			case 46:
				return new SlideInTransition(graphicsPath, rotationAngle, rotationCenterY, style, syntax, scalePoint.copy());
		}

		return null;
	}
}
