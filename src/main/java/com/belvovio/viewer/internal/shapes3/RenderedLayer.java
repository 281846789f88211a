/*
 * Composites a stored page with a FrameBlender overlay onto a target graphics object. The layer
 * owns a bitmap surface of the given size and the blender. apply redraws the page onto the
 * surface, blends the overlay over it, then paints the parent context, if any, followed by the
 * surface. dispose releases both owned resources.
 */
package com.belvovio.viewer.internal.shapes3;

class RenderedLayer extends ChartElementBase implements ShapeCallback, com.belvovio.viewer.internal.arrays2.Disposable
{
	private final com.belvovio.viewer.internal.drawing8.RasterBitmap surface;
	private final FrameBlender overlay;
	private com.belvovio.viewer.internal.drawing8.PixelFormats page;


	public RenderedLayer(com.belvovio.viewer.internal.drawing8.IntSize size, RenderContext context)
	{
		super(size.copy());
		this.surface = new com.belvovio.viewer.internal.drawing8.RasterBitmap(size.getWidth(), size.getHeight());
		this.overlay = new FrameBlender(size.copy(), context);
	}


	@Override
	public final void dispose()
	{
		this.overlay.release();
		this.surface.dispose();
	}


	public final com.belvovio.viewer.internal.drawing8.PixelFormats getPage()
	{
		return this.page;
	}


	public final void setPage(com.belvovio.viewer.internal.drawing8.PixelFormats value)
	{
		this.page = value;
	}


	@Override
	public final void apply(float alpha, com.belvovio.viewer.internal.drawing8.Graphics2 graphics)
	{
		// The overlay is rendered at the given alpha first but blended only after the page is
		// drawn, so it lands on top of the page.
		this.overlay.render(alpha);

		com.belvovio.viewer.internal.drawing8.Graphics2 g = com.belvovio.viewer.internal.drawing8.Graphics2.create(this.surface);
		try
		{
			g.clear(com.belvovio.viewer.internal.drawing8.ArgbColor.namedColor35().duplicate());
			g.drawImage(this.getPage(), 0, 0);
		}
		finally
		{
			if (g != null)
			{
				g.dispose();
			}
		}

		this.overlay.blendTo(this.surface);

		graphics.clear(com.belvovio.viewer.internal.drawing8.ArgbColor.namedColor35().duplicate());

		if (this.getParentContext() != null)
		{
			graphics.drawImage(this.getParentContext(), 0, 0);
		}

		graphics.drawImage(this.surface, 0, 0);
	}
}
