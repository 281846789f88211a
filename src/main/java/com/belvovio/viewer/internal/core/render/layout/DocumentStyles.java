/*
 * Mutable holder behind DocumentStyleSource for one document. Setters store the column and row
 * counts, the style sheet and the root shape, and the getters hand them back. The style map is
 * created once in the constructor.
 */
package com.belvovio.viewer.internal.core.render.layout;

import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.core.render.layout.internal.StyleDefaults;
import com.belvovio.viewer.internal.crypto.internal.StyleSheet;

import java.util.HashMap;
import java.util.Map;

final class DocumentStyles implements DocumentStyleSource
{
	private int columnCount;
	private StyleSheet styleSheet;
	private Shape2 rootNode;
	private HashMap<Graphic, RenderContext2> styleMap;
	private int rowCount;

	public DocumentStyles()
	{
		columnCount = 0;
		styleMap = new HashMap<Graphic, RenderContext2>();
		rowCount = 0;
	}

	@Override
	public final int getColumnCount()
	{
		return columnCount;
	}

	public final void setColumnCount(int i)
	{
		columnCount = i;
	}

	@Override
	public final StyleSheet getStyleSheet()
	{
		// A null sheet, whether never set or set to null, falls back to StyleDefaults.DEFAULT and
		// caches it, so this getter never returns null.
		if (styleSheet == null)
		{
			styleSheet = StyleDefaults.DEFAULT;
		}
		return styleSheet;
	}

	public final void setStyleSheet(StyleSheet ke)
	{
		styleSheet = ke;
	}

	@Override
	public final Shape2 getRootNode()
	{
		return rootNode;
	}

	public final void setRootNode(Shape2 p)
	{
		rootNode = p;
	}

	/**
	 * Returns the field itself, so entries callers put into the map stay in this object.
	 */
	@Override
	public final Map<Graphic, RenderContext2> getStyleMap()
	{
		return styleMap;
	}

	@Override
	public final int getRowCount()
	{
		return rowCount;
	}

	public final void setRowCount(int i)
	{
		rowCount = i;
	}
}
