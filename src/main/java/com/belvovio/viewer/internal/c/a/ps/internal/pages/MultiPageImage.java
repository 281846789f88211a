/*
 * Holds the frames, the per-page information and a page count for a multi-page image on top of
 * ImageContainer, each with a plain getter and setter.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pages;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ImageContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.codecs.Frame;
import com.belvovio.viewer.internal.c.a.ps.internal.codecs.PageInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.tables.DataTable;

public class MultiPageImage extends ImageContainer {

	private Frame[] frames;

	public Frame[] getFrames()
	{
		return frames;
	}

	public void setFrames(Frame[] value)
	{
		frames = value;
	}

	private PageInfo[] pages;

	public PageInfo[] getPages()
	{
		return pages;
	}

	public void setPages(PageInfo[] value)
	{
		pages = value;
	}

	/**
	 * Stored separately, and never derived from or checked against the length of pages or frames.
	 */
	private int pageCount;

	public int getPageCount()
	{
		return pageCount;
	}

	public void setPageCount(int value)
	{
		pageCount = value;
	}

	private DataTable metadata;

}
