/*
 * Records a document part's page index within a context; the metadata argument is not stored.
 */
package com.belvovio.viewer.internal.layout7;

public class ObjectPageInfo
{
	private int pageIndex;
	private Document2 context;
	private DocumentPart2 source;

	ObjectPageInfo(Document2 context, DocumentLayout metadata, DocumentPart2 entry, int pageIndex)
	{
		this.context = context;
		this.source = entry;
		this.pageIndex = pageIndex;
	}

	public int getPageIndex()
	{
		return pageIndex;
	}
}
