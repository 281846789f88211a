package com.belvovio.viewer.internal.shapes;

/// 
///  Fill, stroke and font settings of a shape.
/// 

class PaintStyle
{
	int count;

	FontInfo font;

	/**
	 * Both flag sets start as BitFlags(false) rather than null.
	 */
	BitFlags fillPaint = new BitFlags(false);

	BitFlags strokePaint = new BitFlags(false);
}
