/*
 * Chooses a renderer for a drawing record by testing the record's runtime type against a fixed
 * chain of classes and returning a new renderer of the matching kind. Nothing is cached or shared:
 * every call allocates a fresh renderer, and a default renderer covers any record that matches no
 * test.
 */
package com.belvovio.viewer.internal.core.engine.imaging.internal.elements;

import com.belvovio.viewer.internal.lib.graphics.imaging.formats.drawing.records.AContainerRecord;
import com.belvovio.viewer.internal.lib.graphics.imaging.formats.drawing.records.ArcRecord;
import com.belvovio.viewer.internal.lib.graphics.imaging.formats.drawing.records.BPathRecord;
import com.belvovio.viewer.internal.lib.graphics.imaging.formats.drawing.records.ClipRecord;
import com.belvovio.viewer.internal.lib.graphics.imaging.formats.drawing.records.GlyphRecord;
import com.belvovio.viewer.internal.lib.graphics.imaging.formats.drawing.records.GroupRecord;
import com.belvovio.viewer.internal.lib.graphics.imaging.formats.drawing.records.CurveRecord;
import com.belvovio.viewer.internal.lib.graphics.imaging.formats.drawing.records.PictureRecord;
import com.belvovio.viewer.internal.lib.graphics.imaging.formats.drawing.records.PolylineRecord;
import com.belvovio.viewer.internal.lib.graphics.imaging.formats.drawing.records.RectangleRecord;
import com.belvovio.viewer.internal.lib.graphics.imaging.formats.drawing.records.Record;
import com.belvovio.viewer.internal.lib.graphics.imaging.formats.drawing.records.TextRecord;
import com.belvovio.viewer.internal.lib.graphics.imaging.formats.drawing.records.LineRecord;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.renderers.ShapeRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.drawing.PolylineRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.drawing.ArcRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.drawing.ClipRenderer;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.renderers.DefaultRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.drawing.GlyphRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.drawing.GroupRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.drawing.ImageRenderer;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.renderers.RectangleRenderer;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.renderers.LineRenderer;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.renderers.FontRenderer;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.renderers.CurveRenderer;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.renderers.StyleRenderer;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.renderers.TextRenderer;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.renderers.ContainerRenderer;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.renderers.PathRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.state.ParseState;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.state.TransformState;

/**
 * Creates shape renderers for vector drawing objects.
 */
public final class ShapeFactory {

    /**
     * The private constructor keeps the class from being instantiated, so it is used only through
     * its static method.
     */
    private ShapeFactory() {
    }

    /**
     * Returns a renderer for the specified drawing object.
     *
     * @param shape
     *            the drawing object to render.
     * @return a renderer for the drawing object.
     */
    public static ShapeRenderer create(Record shape) {
        // The tests run top to bottom and the first match wins, because instanceof is also true
        // for subclasses. A record whose class extends or implements two of the tested types gets
        // the renderer of the earlier test, so reordering these branches can change which renderer
        // such a record receives.
        if (shape instanceof RectangleRecord) {
            // Each branch hands out a new instance, so two records never share one renderer
            // object.
            return new RectangleRenderer();
        } else if (shape instanceof ClipRecord) {
            return new ClipRenderer();
        } else if (shape instanceof ArcRecord) {
            return new ArcRenderer();
        } else if (shape instanceof BPathRecord) {
            return new PathRenderer();
        } else if (shape instanceof LineRecord) {
            return new LineRenderer();
        } else if (shape instanceof PolylineRecord) {
            return new PolylineRenderer();
        } else if (shape instanceof CurveRecord) {
            return new CurveRenderer();
        } else if (shape instanceof TextRecord) {
            return new TextRenderer();
        } else if (shape instanceof ParseState) {
            return new ImageRenderer();
        } else if (shape instanceof GlyphRecord) {
            return new GlyphRenderer();
        } else if (shape instanceof AContainerRecord) {
            return new ContainerRenderer();
        } else if (shape instanceof GroupRecord) {
            return new GroupRenderer();
        } else if (shape instanceof PictureRecord) {
            return new FontRenderer();
        } else if (shape instanceof TransformState) {
            return new StyleRenderer();
        }

        // This line is also reached for a null argument, because instanceof is false for null, so
        // the method never returns null and callers need no null check on its result.
        return new DefaultRenderer();
    }
}
