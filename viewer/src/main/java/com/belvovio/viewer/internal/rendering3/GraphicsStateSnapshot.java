/*
 * Captures a Graphics2D's transform, clip, stroke, paint, font, composite and rendering hints so
 * restore can write them back. The clip is read and later set with the base transform in force, so
 * it covers the same device area both times.
 */
package com.belvovio.viewer.internal.rendering3;

import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/*
 * This class produces a snapshot of the current graphics state; the clip and other settings are read
 * under the given transform, and the graphics is restored to that state on restore() call.
 */
class GraphicsStateSnapshot {
    private AffineTransform transform;
    private AffineTransform baseTransform;
    private Shape clip;
    private Stroke stroke;
    private Paint paint;
    private Font font;
    private Composite composite;
    private RenderingHints renderingHints;

    public GraphicsStateSnapshot(Graphics2D graphics, AffineTransform baseTransform) {
        this.transform = graphics.getTransform();
        this.baseTransform = new AffineTransform(baseTransform);
        try {
            graphics.setTransform(baseTransform);
            clip = graphics.getClip();
            stroke = graphics.getStroke();
            paint = graphics.getPaint();
            font = graphics.getFont();
            composite = graphics.getComposite();
            renderingHints = graphics.getRenderingHints();
        } finally {
            // Runs even if a getter throws, so creating a snapshot never leaves the graphics on
            // the base transform.
            graphics.setTransform(transform);
        }
    }

    public void restore(Graphics2D graphics) {
        graphics.setTransform(baseTransform);
        graphics.setClip(clip);
        // The saved transform goes back only after setClip, so the clip is read in base-transform
        // space as it was captured.
        graphics.setTransform(transform);
        graphics.setStroke(stroke);
        graphics.setPaint(paint);
        graphics.setFont(font);
        graphics.setComposite(composite);
        graphics.setRenderingHints(renderingHints);
    }

    public Shape getClip() {
        return clip;
    }
}
