/*
 * Drives page output: initialize builds a layout renderer and a content builder that already has a
 * page started, and both renderPages and renderStream then feed that same builder, so initialize
 * must run first.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagecontent;

import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.util.List;

public class PageRenderer
{
	private com.belvovio.viewer.internal.c.a.pd.internal.document.PageRenderer layout;
	private RenderOptions options;
	private PageContentBuilder pipeline;

	public void initialize(RenderOptions options)
	{
		layout = new com.belvovio.viewer.internal.c.a.pd.internal.document.PageRenderer();
		this.options = options;
		pipeline = new PageContentBuilder(this.options);
		pipeline.startPage();
	}	

	public void renderPages(List<Page2> pages)
	{		
		// Layout receives the export settings held by options.
		layout.renderPages(pages, pipeline, options.getSettings());
	}

	public void renderStream(Stream stream)
	{
		pipeline.addStreamContent(stream);
	}
}
