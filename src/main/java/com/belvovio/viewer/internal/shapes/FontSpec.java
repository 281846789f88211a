/*
 * Plain fields only: two ChartAxis endpoints, five strings, visible true, locked false.
 */
package com.belvovio.viewer.internal.shapes;

class FontSpec
{
	ChartAxis startNode;
	ChartAxis endNode;
	boolean visible = true;
	String fontName;
	String fontFamily;
	String fontStyle;
	String language;
	String encoding;
	boolean locked = false;
}
