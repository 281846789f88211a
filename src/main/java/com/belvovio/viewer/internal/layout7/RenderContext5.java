/*
 * Per-page rendering context that keeps the host ResourceCache, bounds, integer scale factor,
 * frame properties and page index given at construction, plus a done flag. The document, style
 * data, theme, page count and logging are not stored here; each call reaches them through the
 * host.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.CurveFactory;
import com.belvovio.viewer.internal.layout7.internal.StyleData;

final class RenderContext5
{
	private ResourceCache host;
	private BoundsRect resources;
	private int scaleFactor;
	private FrameProperties pageInfo;
	private boolean done;
	private int pageIndex;
	
	RenderContext5(ResourceCache host, BoundsRect resources, int scaleFactor, FrameProperties pageInfo, int pageIndex, boolean done)
	{
		this.host = host;
		this.resources = resources;
		this.scaleFactor = scaleFactor;
		this.pageInfo = pageInfo;
		this.pageIndex = pageIndex;
		this.done = done;
	}
	
	final void writeMessage(int elemType, String text)
	{
		this.host.getLogger().log(2, 2, text);
	}
	
	final ResourceCache getHost()
	{
		return this.host;
	}
	
	final ResourceTable getDocumentNode() throws Exception
	{
		return this.host.getResourceTable();
	}
	
	final CurveFactory getTheme() throws Exception
	{
		// Resolved through getStyleData, so the lookup goes from the host to its document and then
		// to the text runs.
		return this.getStyleData().getTheme();
	}
	
	final StyleData getStyleData() throws Exception
	{
		return this.host.getDocument().getTextRuns();
	}
	
	final int getPageNumber()
	{
		// Reports the host layout's page count, which is independent of the stored pageIndex.
		return this.host.getLayout().getPageCount();
	}
	
	final DocumentModel getContext() throws Exception
	{
		return this.host.getDocument();
	}
	
	final BoundsRect getResources()
	{
		return this.resources;
	}
	
	final int getScaleFactor()
	{
		return this.scaleFactor;
	}
	
	final float getInverseScale()
	{
		// Float division: a scale factor of 4 gives 0.25, and zero gives positive infinity rather
		// than an exception.
		return 1.0F / this.scaleFactor;
	}
	
	final FrameProperties getPageInfo()
	{
		return this.pageInfo;
	}
	
	final boolean isDone()
	{
		return this.done;
	}
	
	final void markDone(boolean done)
	{
		this.done = true;
	}
	
	final int getPageIndex()
	{
		return this.pageIndex;
	}
}
