package com.belvovio.viewer.internal.emf.render;

import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 *
 * Keeps a snapshot of the current graphics state.
 */
class GraphicsStateSnapshot {

	private AffineTransform savedTransform;
	private AffineTransform clipTransform;
	private Shape clip;
	private Stroke stroke;
	private Paint paint;
	private Font font;
	private Composite composite;
	private RenderingHints renderingHints;

	/**
	 * Leaves g with the same transform it had on entry; only the captured state reflects xform.
	 */
	public GraphicsStateSnapshot(Graphics2D g, AffineTransform xform) {
		savedTransform = g.getTransform();
		clipTransform = new AffineTransform(xform);

		try {
			// Graphics2D.getClip returns the clip in the current user space, so switching to xform
			// first yields the clip in xform's coordinates.
			g.setTransform(xform);

			// Save the essential graphics state.
			clip = g.getClip();
			stroke = g.getStroke();
			paint = g.getPaint();
			font = g.getFont();
			composite = g.getComposite();
			renderingHints = g.getRenderingHints();
		}
		finally {
			g.setTransform(savedTransform);
		}
	}

	public void restore(Graphics2D g) {
		// setClip interprets the shape in the user space of the transform in effect at that
		// moment, so the clip is applied under xform before the saved transform is set.
		g.setTransform(clipTransform);
		g.setClip(clip);
		g.setTransform(savedTransform);
		
		g.setStroke(stroke);
		g.setPaint(paint);
		g.setFont(font);
		g.setComposite(composite);
		g.setRenderingHints(renderingHints);
	}

    /**
     * Expressed in xform's user space, as captured in the constructor.
     */
    public Shape getClip() {
        return clip;
    }
}
