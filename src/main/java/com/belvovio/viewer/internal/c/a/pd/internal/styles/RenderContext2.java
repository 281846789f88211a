/*
 * Carries per-render state for the brushes. It holds the shape context used to load image bytes,
 * the color scheme and color mapping used to resolve stop colors, and the bounds, opacity, source
 * and surface. Owner, target, provider and source are fixed by the constructor. The mapping,
 * opacity and surface are set afterwards, and the mapping stays null until setContext is called.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styles;

import com.belvovio.viewer.internal.c.a.pd.internal.drawingtree.ShapeContext;
import com.belvovio.viewer.internal.c.a.pd.internal.drawingtree.ShapeHost;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.styles.ColorScheme;
import com.belvovio.viewer.internal.c.a.pd.internal.styles.StyleSource;
import com.belvovio.viewer.internal.c.a.pd.internal.theming.ColorMapping;

public class RenderContext2 {

    private ShapeContext provider;
    private ColorMapping context;
    private ShapeHost owner;

    /**
     * getBounds returns this same object, and the brushes here copy it before passing it to
     * transforms.
     */
    private Rectangle2 bounds = new Rectangle2();
    /**
     * Stays 0.0 until setOpacity is called.
     */
    private double opacity;
    private StyleSource source;
    private ColorScheme target;
    private Path2 surface;

    public RenderContext2(ShapeHost owner, ColorScheme target, ShapeContext provider, StyleSource source) {
        this.provider = provider;
        this.source = source;
        this.owner = owner;
        this.target = target;
    }

    public ShapeContext getProvider() {
        return this.provider;
    }

    public void setContext(ColorMapping context) {
        this.context = context;
    }

    public ShapeHost getOwner() {
        return this.owner;
    }

    public ColorScheme getTarget() {
        return this.target;
    }

    public ColorMapping getContext() {
        return this.context;
    }

    public StyleSource getSource() {
        return this.source;
    }

    public void copyBoundsTo(Rectangle2 rect) {
        // Passes this context's bounds as the target of the given rectangle's copyTo; the bounds
        // field itself is never reassigned, so references from getBounds stay the same object.
        rect.copyTo(this.bounds);
    }

    public Rectangle2 getBounds() {
        return this.bounds;
    }

    public void setOpacity(double opacity) {
        this.opacity = opacity;
    }

    public double getOpacity() {
        return this.opacity;
    }

    public void setSurface(Path2 surface) {
        this.surface = surface;
    }

    public Path2 getSurface() {
        return surface;
    }
}
