/*
 * Plain mutable holder of one style entry's data and its child list; hasBorder only checks whether
 * a border object has been assigned.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class StyleState2
{
	String name;
	int level = 0;
    String value;
    String text;
	ArrayList children = new ArrayList();
    String link;
    boolean flagged = false;
    FieldGroup fontInfo = null;
    CellRange3 border = null;
	boolean visible = false;

	boolean hasBorder()
	{
		return border != null;
	}
}
