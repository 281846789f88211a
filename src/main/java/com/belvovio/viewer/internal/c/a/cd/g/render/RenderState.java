/*
 * Mutable bundle of drawing attributes for metafile playback: path, fill and stroke styles, font,
 * paint, colors, stroke and text settings, transforms, clip and viewport. Fields are public and
 * are read or written directly. The two copy methods differ in depth. clone duplicates only the
 * geometry objects, while deepClone also deep-copies the styles, font and colors. getFillRule
 * turns the numeric fill mode into a GeneralPath winding rule.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render;

import com.belvovio.viewer.internal.bitmap2.Pen;
import com.belvovio.viewer.internal.bitmap2.PaintSource;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.c.a.cd.g.fontdata.TextFont;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DeepCloneable;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.shapes.ShapeConverter;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public final class RenderState implements DeepCloneable, Cloneable {
    public GeneralPath path = null;
    public Pen fillStyle;
    public PaintSource strokeStyle;
    public TextFont pattern;
    public Paint paint;
    /**
     * These defaults are raw numbers whose meaning is set by the code that reads them; only
     * fillMode is interpreted here, in getFillRule.
     */
    public int lineWidth = 1;
    public int fillMode = 1;
    public int strokeCap = 1;
    public int strokeJoin = 0;
    public int dashOffset = 0;
    public int textSize = 13;
    public int textAlign = 0;
    public int textRotation = 0;
    public Color backgroundColor;
    public Color foregroundColor;
    public AffineTransform transform;
    public AffineTransform inverseTransform, clipTransform;
    public Rectangle clipBounds;
    public Rectangle viewport;
    public boolean visible = true;
    public Shape clipShape, outlineShape, fillShape;
    public float miterLimit = 10f;

    /**
     * New states start with a white background and black foreground; the remaining object fields
     * stay null until set.
     */
    public RenderState() {
        backgroundColor = Color.WHITE;
        foregroundColor = Color.BLACK;
    }

    @Override
    public Object clone() {
        RenderState gs = null;
        try {
            gs = (RenderState) super.clone();
            // Object.clone copies references, so without this step the copy would share, and
            // mutate, the same path, transforms and rectangles as the source.
            gs.copyGeometry();
        } catch (CloneNotSupportedException ex) {
        }
        return gs;
    }

    /**
     * Each non-null reference is replaced by a fresh copy except inverseTransform and the three
     * shapes, which stay shared with the source. Paint is copied only when it is a Color; other
     * Paint types are shared.
     */
    @Override
    public Object deepClone() {
        RenderState gs = null;
        try {
            gs = (RenderState) super.clone();

            gs.path = path;
            if (path != null) {
                // The path is rebuilt by converting it to a VectorPath and back, rather than
                // cloned directly.
                VectorPath vectorPath = ShapeConverter.toVectorPath(path);
                gs.path = new GeneralPath(VectorPath.toShape(vectorPath));
            }

            gs.fillStyle = fillStyle;
            if (fillStyle != null) {
                gs.fillStyle = (Pen) fillStyle.deepClone();
            }

            gs.strokeStyle = strokeStyle;
            if (strokeStyle != null) {
                gs.strokeStyle = (PaintSource) strokeStyle.deepClone();
            }

            gs.pattern = pattern;
            if (pattern != null) {
                gs.pattern = (TextFont) pattern.deepClone();
            }

            gs.paint = paint;
            if (paint != null && paint instanceof Color) {
                gs.paint = new Color(((Color) paint).getRed(), ((Color) paint).getGreen(), ((Color) paint).getBlue(), ((Color) paint).getAlpha());
            }

            gs.lineWidth = lineWidth;
            gs.fillMode = fillMode;
            gs.strokeCap = strokeCap;
            gs.strokeJoin = strokeJoin;
            gs.dashOffset = 0;
            gs.textSize = textSize;
            gs.textAlign = textAlign;
            gs.textRotation = textRotation;
            gs.backgroundColor = backgroundColor;
            if (backgroundColor != null) {
                gs.backgroundColor = new Color(backgroundColor.getRed(), backgroundColor.getGreen(), backgroundColor.getBlue(),
                        backgroundColor.getAlpha());
            }

            gs.foregroundColor = foregroundColor;
            if (foregroundColor != null) {
                gs.foregroundColor = new Color(foregroundColor.getRed(), foregroundColor.getGreen(), foregroundColor.getBlue(),
                        foregroundColor.getAlpha());
            }

            // Both transforms are copied by wrapping them in an AffineMatrix, copying, and
            // converting back to an AffineTransform.
            gs.transform = AffineMatrix.toAffineTransform(AffineMatrix.wrap(transform).copy());
            gs.inverseTransform = inverseTransform;
            gs.clipTransform = AffineMatrix.toAffineTransform(AffineMatrix.wrap(clipTransform).copy());

            gs.clipBounds = clipBounds;
            if (clipBounds != null) {
                // The rectangle is rebuilt from its location and size, giving the same bounds in a
                // new object.
                gs.clipBounds = new Rectangle(clipBounds.getLocation(), clipBounds.getSize());
            }

            gs.viewport = viewport;
            if (viewport != null) {
                gs.viewport = new Rectangle(viewport.getLocation(), viewport.getSize());
            }

            gs.visible = visible;
            gs.clipShape = clipShape;
            gs.outlineShape = outlineShape;
            gs.fillShape = fillShape;
        } catch (CloneNotSupportedException ex) {
        }
        return gs;
    }

    /**
     * fillMode 2 gives WIND_NON_ZERO; every other value, including the default 1, gives
     * WIND_EVEN_ODD.
     */
    public int getFillRule() {
        return (fillMode == 2) ? GeneralPath.WIND_NON_ZERO : GeneralPath.WIND_EVEN_ODD;
    }

    /**
     * Replaces the shared references left by Object.clone with copies; null fields stay null, and
     * inverseTransform and the shapes are left shared.
     */
    private void copyGeometry() {
        if (path != null) {
            path = (GeneralPath) path.clone();
        }

        if (transform != null) {
            transform = (AffineTransform) transform.clone();
        }

        if (clipTransform != null) {
            clipTransform = (AffineTransform) clipTransform.clone();
        }

        if (clipBounds != null) {
            clipBounds = (Rectangle) clipBounds.clone();
        }

        if (viewport != null) {
            viewport = (Rectangle) viewport.clone();
        }
    }

    /**
     * Stores the caller's rectangle itself, so later changes the caller makes to it show up in
     * this state.
     */
    public void setViewport(Rectangle value) {
        viewport = value;
    }

    public Rectangle getViewport() {
        return viewport;
    }

    public void setClipBounds(Rectangle value) {
        clipBounds = value;
    }

    public int getStrokeCap() {
        return strokeCap;
    }
}
