/*
 * Ordered list of named styles for an ODT parse, searched linearly by name. A Standard style is
 * created on demand. The first request builds a page layout named pm0, registers it with the
 * parser's table state, and adds a Standard style labelled with it.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

final class StyleCollection implements Iterable<HyperlinkTarget>
{
	private OdtContentHandler context;
	private ArrayList<HyperlinkTarget> styles = new ArrayList<HyperlinkTarget>();

	/**
	 * Initializes a new instance of the class.	 */
	StyleCollection(OdtContentHandler parser)
	{
		this.context = parser;
	}
	
	/** Add the style to the collection.	 */
	final void add(HyperlinkTarget style)
	{
		ListUtil.add(styles, style);
	}
	
	final void clear()
	{
		styles.clear();
	}

	@Override
	public final Iterator<HyperlinkTarget> iterator()
	{
		return styles.iterator();
	}

	final HyperlinkTarget findStyle(String name)
	{
		for (HyperlinkTarget style : styles)
		{
			// Returns the first match, so with duplicate names later entries are never found;
			// returns null when nothing matches.
			if (StringUtil.areEqual(style.getName(), name))
			{
				return style;
			}
		}
		return null;
	}
	
	/** Returns the standard style, creating it when missing.	 */
	final HyperlinkTarget getStandardStyle()
	{
		// A found Standard style is looked up twice. When it is missing, creation adds it, so
		// later calls find it rather than create another.
		return findStyle("Standard") != null ? findStyle("Standard") : createStandardStyle();
	}
	
	/** 
	 * Creates standard style.
	 * 
	 * @return Standard style.	 */
	private HyperlinkTarget createStandardStyle()
	{
		PageLayout tableStyle = new PageLayout();
		tableStyle.setName("pm0");
		tableStyle.h(new PageLayoutProperties());
		context.getTableState().addStyle(tableStyle, false, true);

		HyperlinkTarget standardStyle = new HyperlinkTarget();
		standardStyle.setName("Standard");
		standardStyle.setLabel(tableStyle.getName());
		standardStyle.setAnchor(new ColumnNode2(context.getContext()));
		add(standardStyle);
		return standardStyle;
	}
}
