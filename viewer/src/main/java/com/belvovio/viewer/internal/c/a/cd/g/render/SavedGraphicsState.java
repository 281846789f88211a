package com.belvovio.viewer.internal.c.a.cd.g.render;

import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * Snapshot of a Graphics2D's transform, clip, stroke, paint, font, composite and hints, which
 * restore puts back.
 */
class SavedGraphicsState {
    private AffineTransform transform;
    private AffineTransform clipTransform;
    private Shape clip;
    private Stroke stroke;
    private Paint paint;
    private Font font;
    private Composite composite;
    private RenderingHints renderingHints;

    // The attributes are read while the given transform is active; the original transform is put back afterwards.
    public SavedGraphicsState(Graphics2D g, AffineTransform identityMatrix) {
        this.transform = g.getTransform();
        this.clipTransform = identityMatrix;
        try {
            g.setTransform(identityMatrix);
            clip = g.getClip();
            stroke = g.getStroke();
            paint = g.getPaint();
            font = g.getFont();
            composite = g.getComposite();
            this.renderingHints = g.getRenderingHints();
        } finally {
            // The finally block returns the caller's transform even if one of the getters throws.
            g.setTransform(transform);
        }
    }

    public void restore(Graphics2D g) {
        // The clip is set under the same transform it was read with, then the saved transform
        // is put back.
        g.setTransform(clipTransform);
        g.setClip(clip);
        g.setTransform(transform);
        g.setStroke(stroke);
        g.setPaint(paint);
        g.setFont(font);
        g.setComposite(composite);
        g.setRenderingHints(renderingHints);
    }

    public Shape getClip(){
        return clip;
    }
}
