/*
 * Read-only accessors for paragraph formatting: indents, keep flags, auto spacing, borders, tab
 * fill and alignment, bidi and style name.
 */
package com.belvovio.viewer.internal.layout7;

interface ParagraphFormat4
{
	boolean isAutoSpacing();
	NodeCursor2 getBorders();
	int getLeftIndent();
	boolean isKeepLines();
	char getFillChar();
	Element4 getTabAlignment();
	boolean isKeepNext();
	int getRightIndent();
	int getFirstLine();
	int getHangingIndent();
	boolean isBidi();
	String getStyleName();
}
