/*
 * Keeps a style declaration set and its context, converting the declarations to cell borders once,
 * at construction, so each later read of the converted borders returns that result.
 */
package com.belvovio.viewer.internal.layout7;

/** 
 Helper for tracking the border CSS property and its context.
*/
final class SourceHolder 
{
	private CellBorders2 converted;

	private StyleDeclarations source;

	private StyleHolder3 context;

	SourceHolder(StyleDeclarations source, StyleHolder3 context)
	{
		this.source = source;
		this.context = context;

		converted = CellBorders2.readBorders(source, false);			
	}

	final StyleDeclarations getSource()
	{
		return source;
	}

	final CellBorders2 getConverted()
	{
		return converted;
	}

	final StyleHolder3 getContext()
	{
		return context;
	}
}
