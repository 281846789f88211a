/*
 * Plain field holder that pairs start and end cell styles and widths with a label, count, gap,
 * enabled flag and an untyped item list.
 */
package com.belvovio.viewer.internal.c.a.c;

import java.util.ArrayList;

class CellBorderSpec {
	CellStyle startStyle;
	float startWidth;
	float endWidth;
	float z;
	float y;
	float x;
	String label;
	CellStyle endStyle;
	int count;
	float gap;
	boolean enabled;
	ArrayList items = new ArrayList();
}
