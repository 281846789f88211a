package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.xhtml.catalog.IndexedOutputTarget;

public class IndexedPage extends OutputContext
{
	/**
	 * The page index.
	 */
	private int pageIndex;

	final void setPageIndex(int value)
	{
		pageIndex = value;
	}

	/**
	 * Initializes a new instance of the IndexedPage class.
	 */
	IndexedPage(Document document, IndexedOutputTarget target)
	{
		super(document, target);
		// The page index is fixed from the output target when the page is constructed.
		setPageIndex(target.getIndex());
	}
}
