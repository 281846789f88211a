/*
 * Exposes a field's begin, separator and toggle nodes, its completion state and text reading.
 */
package com.belvovio.viewer.internal.layout7;

interface ContentSource2
{
	FieldBeginNode getTableFormat();

	FieldSeparatorNode getSeparator();

	ToggleNode getParagraphFormat();

	boolean isComplete();

	String readText() throws Exception;

	boolean isEndOfData() throws Exception;
}
