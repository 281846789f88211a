package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.layout2.ShapeElement;
import com.belvovio.viewer.internal.records2.ShapeList;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.IGenericList;

/**
 * Renders the window of pages chosen by the save options. Subclasses may override measurePage.
 */
class PageRangeBuilder
{
	protected final SaveOptions pageRange;
	private final PageLayoutBase pageRenderer;

	/**
	   Initializes a new instance of the {@link PageRangeBuilder} class.
	   
	   @param pageRange      The page range.
	   @param pageRenderer   The page renderer.
	*/
	public PageRangeBuilder(SaveOptions pageRange, PageLayoutBase pageRenderer)
	{
		this.pageRange = pageRange;
		this.pageRenderer = pageRenderer;
	}

	/**
	   Renders the range.
	   
	   @param pages   The source pages.
	   
	   @return The shapes for the range.
	*/
	public ShapeList renderRange(IGenericList<Page2> pages)
	{
		ShapeList shapes = new ShapeList();
		// The loop stops at whichever comes first, the requested count or the end of the list. For
		// example, with index 2, count 3 and 4 pages, only pages 2 and 3 are rendered. A start
		// past the end renders nothing.
		for (int pageIndex = this.pageRange.getPageIndex(); pageIndex - this.pageRange.getPageIndex() < this.pageRange.getPageCount() && pageIndex < pages.size(); pageIndex++)
		{
			renderPage(shapes, pages.get_Item(pageIndex));
		}

		return shapes;
	}

	private void renderPage(ShapeList shapes, Page2 page)
	{
		ShapeElement size = measurePage(page);
		this.pageRenderer.layoutPage(shapes, page, size);
	}

	// Protected Methods
	protected ShapeElement measurePage(Page2 page)
	{
		// Starts at zero and is filled in by the renderer while it visits the page.
		ShapeElement size = new ShapeElement(0, 0);
		GraphicsRenderer2 renderer = new GraphicsRenderer2(size, page.getDocumentContext());
		page.getDefaultSize();
		page.accept(new ElementRenderer(renderer));

		return size;
	}
}
