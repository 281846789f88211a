package com.belvovio.viewer.internal.c.a.pd.internal.aps;

import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.DeferredEntry;
import com.belvovio.viewer.internal.foundation.rendering.RenderVisitor;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import java.util.ArrayDeque;

class ApsPostProcessor extends RenderVisitor
{
	private Canvas2 currentCanvas = null;
	private ArrayDeque<Canvas2> canvasStack = new ArrayDeque<Canvas2>();
	/**
	 * Each entry holds the canvas current when the path was seen, the path, and the new clip
	 * canvas.
	 */
	private GenericList<DeferredEntry[]> deferredNodes = new GenericList<DeferredEntry[]>();

	/**
	 * Visits the page end.
	 *
	 * @param p
	 *            The page object.
	 */
	@Override
	public void visitPageEnd(Page2 p)
	{
		// Links are applied only when the page ends. The list is then cleared so no entry carries
		// into the next page.
		for (DeferredEntry[] entry : this.deferredNodes)
		{
			entry[0].setOwner(entry[1]);
			entry[0].setSibling((ApsNode) entry[2]);
		}
		this.deferredNodes.clear();
	}

	/**
	 * Visits the canvas start.
	 *
	 * @param c
	 *            The canvas object.
	 */
	@Override
	public void visitCanvasStart(Canvas2 c)
	{
		if (this.currentCanvas != null)
		{
			this.canvasStack.push(this.currentCanvas);
		}
		this.currentCanvas = c;
	}

	/**
	 * Visits the canvas end.
	 *
	 * @param c
	 *            The canvas object.
	 */
	@Override
	public void visitCanvasEnd(Canvas2 c)
	{
		// The enclosing canvas, if any, becomes current again.
		this.currentCanvas = this.canvasStack.poll();
	}

	/**
	 * Visits the path start.
	 *
	 * @param p
	 *            The path.
	 */
	@Override
	public void visitPathStart(Path2 p)
	{
		// Clipped paths get a canvas that is attached once the page is finished
		if (p.getClip() != null && this.currentCanvas != null)
		{
			Canvas2 canvas = new Canvas2();
			Rectangle2 bounds = PageLayoutVisitor.measureNode(p).getBounds();
			// The clip is mapped onto the path's measured bounds.
			canvas.setLayout(PageLayoutVisitor.remapStyle(p.getClip(), bounds.getBounds()));
			this.deferredNodes.addItem(new DeferredEntry[] { this.currentCanvas, p, canvas });
		}
	}
}
