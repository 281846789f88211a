/*
 * Snapshots a Graphics2D's transform, clip, stroke, paint, font, composite and rendering hints so
 * that restore can put them back later. The clip is read while a caller-given transform is in
 * force, so it is saved together with that transform, in whose user space it lives. The getters
 * return the saved values, and getTransform gives the original transform rather than the clip one.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing4;

import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * Captures properties of graphics context to restore later
 */
class Graphics2DState {
    private AffineTransform transform;
    private Shape           clip;
    private AffineTransform clipTransform;
    private Stroke          stroke;
    private Paint           paint;
    private Font            font;
    private Composite       composite;
    private RenderingHints  renderingHints;

    public Graphics2DState(Graphics2D graphics2D, AffineTransform transform) {
        // Saved first so the finally block can put it back even if a read throws.
        this.transform = graphics2D.getTransform();
        try {
            graphics2D.setTransform(transform);
            // Read back rather than taken from the argument because Graphics2D.getTransform
            // returns a copy, so later changes to the argument cannot alter the saved clip space.
            this.clipTransform  = graphics2D.getTransform();
            this.clip           = graphics2D.getClip();
            this.stroke         = graphics2D.getStroke();
            this.paint          = graphics2D.getPaint();
            this.font           = graphics2D.getFont();
            this.composite      = graphics2D.getComposite();
            this.renderingHints = graphics2D.getRenderingHints();
        } finally {
            graphics2D.setTransform(this.transform);
        }
    }

    public void restore(Graphics2D graphics2D) {
        // The clip is set under the transform it was read with, so setClip takes the saved clip in
        // that user space; the saved transform is put back afterwards.
        graphics2D.setTransform(clipTransform);
        graphics2D.setClip(clip);
        graphics2D.setTransform(transform);
        graphics2D.setStroke(stroke);
        graphics2D.setPaint(paint);
        graphics2D.setFont(font);
        graphics2D.setComposite(composite);
        // setRenderingHints replaces every hint, so hints added after the snapshot are dropped.
        graphics2D.setRenderingHints(renderingHints);
    }

    public AffineTransform getTransform() {
        return transform;
    }

    public Shape getClip() {
        return clip;
    }

    public Stroke getStroke() {
        return stroke;
    }

    public Paint getPaint() {
        return paint;
    }

    public Font getFont() {
        return font;
    }

    public Composite getComposite() {
        return composite;
    }

    public RenderingHints getRenderingHints() {
        return renderingHints;
    }
}
