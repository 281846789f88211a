/*
 * Bundles the reader, value list, column index, font collection and visitor handed to create so
 * they travel as one package-visible object. create fills every field except frame, so isInFrame
 * answers false until other code in the package assigns frame an object whose hasFrame returns
 * true.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class CellContext
{
	BinaryReader document;
	ValueList3 section;
	int columnIndex;
	FontCollection2 table;
	LoadOptions2 frame;
	ShapeVisitor rowContext;

	private CellContext()
	{
	}

	final boolean isInFrame()
	{
		return frame != null && frame.hasFrame();
	}

	static CellContext create(
		BinaryReader document,
		FontCollection2 page,
		ValueList3 section,
		int columnIndex,
		ShapeVisitor rowContext)
	{
		CellContext context;
		(context = new CellContext()).document = document;
		context.section = section;
		context.columnIndex = columnIndex;
		context.table = page;
		context.rowContext = rowContext;
		return context;
	}
}
