package com.belvovio.viewer.internal.graphics.render;

import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

class GraphicsState
{
	private AffineTransform originalTransform;
	private AffineTransform clipTransform;
	private Shape clip;
	private Stroke stroke;
	private Paint paint;
	private Font font;
	private Composite composite;
	private RenderingHints renderingHints;

	public GraphicsState(Graphics2D graphics, AffineTransform transform)
	{
		this.originalTransform = graphics.getTransform();
		this.clipTransform = transform;
		try
		{
			// The given transform is installed while reading, so the stored clip is in that
			// transform's user space. The finally block puts the original back even if a getter
			// throws.
			graphics.setTransform(transform);

			clip = graphics.getClip();
			stroke = graphics.getStroke();
			paint = graphics.getPaint();
			font = graphics.getFont();
			composite = graphics.getComposite();
			renderingHints = graphics.getRenderingHints();
		}
		finally
		{
			graphics.setTransform(originalTransform);
		}
	}

	public void restore(Graphics2D graphics)
	{
		// The clip is set under the transform it was read in because setClip reads the shape in the
		// current transform; the original transform is restored afterwards.
		graphics.setTransform(clipTransform);
		graphics.setClip(clip);
		graphics.setTransform(originalTransform);
		graphics.setStroke(stroke);
		graphics.setPaint(paint);

		graphics.setFont(font);
		graphics.setComposite(composite);
		graphics.setRenderingHints(renderingHints);
	}

	/**
	 * The shape is in the coordinates of the transform passed to the constructor.
	 */
	public Shape getClip()
	{
		return clip;
	}
}
