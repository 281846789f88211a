/*
 * Holds fonts, indents, spacing, scale and line metrics for styled text plus a list of lines; the
 * constructor only creates the empty list, leaving fonts null and numbers zero.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class TextStyle4
{
	CellStyle font;CellStyle boldFont;
	CellStyle underlineFont;	CellStyle fallbackFont;
	ArrayList lines;
	float indent;
	float firstLineIndent;float wordSpacing;float scaleX;float scaleY;
	String label;
	String tag,altText;

	float ascent;
	float descent;
	float spaceBefore;
	float spaceAfter;
	float lineHeight;
	float letterSpacing;
	float lineGap;
	boolean underlined;
	
	TextStyle4() 
	{
		lines = new ArrayList();
	}

}
