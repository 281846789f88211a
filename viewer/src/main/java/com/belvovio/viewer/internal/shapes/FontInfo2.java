/*
 * Plain data holder pairing a CellArea with a name, with no behavior.
 */
package com.belvovio.viewer.internal.shapes;

class FontInfo2
{
	CellArea font;
	String name;
}
