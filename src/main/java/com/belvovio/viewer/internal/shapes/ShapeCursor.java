/*
 * Declares an indexed GradientStop2 lookup and a call that applies a float value with an
 * ArgbColor.
 */
package com.belvovio.viewer.internal.shapes;

interface ShapeCursor
{
	GradientStop2 getShapeAt(int index);
	void applyWidth(ArgbColor background, float value);

}
