/*
 * Mutable holder for a link's label, href and anchor node on top of TitleValuePair; the accessors
 * store and return values without any checks.
 */
package com.belvovio.viewer.internal.layout7;

final class HyperlinkTarget extends TitleValuePair
{
	private String label;
	private String href;
	private ColumnNode2 anchor;

	final String getLabel()
	{
		return label;
	}

	final void setLabel(String value)
	{
		label = value;
	}

	final String getHref()
	{
		return href;
	}

	final void setHref(String value)
	{
		href = value;
	}

	final ColumnNode2 getAnchor()
	{
		return anchor;
	}

	final void setAnchor(ColumnNode2 value)
	{
		anchor = value;
	}
}
