/*
 * Bundles the pen, brush, font, colors, line settings, transforms, clip and bounds that drawing
 * code reads and updates. clone() gives a copy whose path, transform, view transform, clip bounds
 * and bounds are separate objects, while every other reference stays shared. copy() also
 * duplicates the pen, brush, font, a Color paint and both colors, but still shares the base
 * transform and the three shapes. Both start from Object.clone, so any field not reassigned keeps
 * the source's value.
 */
package com.belvovio.viewer.internal.rendering3;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.cloning.DeepCloneable;
import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.paint3.Brush2;
import com.belvovio.viewer.internal.paint3.Pen;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.paths.PathUtils2;
import com.belvovio.viewer.internal.drawing11.TextFont;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * Holds the current drawing settings; supports a shallow clone and a deep copy.
 */
public final class DrawingState implements DeepCloneable, Cloneable {
    public GeneralPath path = null;
    public Pen stroke;
    public Brush2 fill;
    public TextFont textStyle;
    public Paint paint;
    public int lineCap = BasicStroke.CAP_ROUND;
    public int lineJoin = BasicStroke.JOIN_ROUND;
    public int lineWidth = 1;
    public int dashPhase = 0;
    public int dashOffset = 0;
    public int fontSize = 13;
    public int textAlign = 0;
    public int textMode = 0;
    public Color background = Color.WHITE;
    public Color foreground = Color.BLACK;
    public AffineTransform transform;
    public AffineTransform baseTransform;
    public AffineTransform viewTransform;
    public Rectangle clipBounds;
    public Rectangle bounds;
    public boolean visible = true;
    public Shape clipShape;
    public Shape maskShape;
    public Shape hitShape;
    public float miterLimit = 10;

    @Override
    public Object clone() {
        DrawingState clone = null;

        try {
            // Because the class implements Cloneable, super.clone() does not throw here, so the
            // empty catch is not reached and the result is non-null.
            clone = (DrawingState) super.clone();
            // Runs on the clone, not on this, so the source keeps its own path, transforms and
            // rectangles while the clone gets fresh ones.
            clone.copyGeometry();
        } catch (CloneNotSupportedException ex) {
        }

        return clone;
    }

    @Override
    public Object copy() {
        DrawingState copy = null;

        try {
            copy = (DrawingState) super.clone();
            // Each reference field is first pointed at the source value and replaced with a copy
            // only when non-null, so null fields stay null in the copy.
            copy.path = path;

            if (path != null) {
                // The path is copied by converting to a GraphicsPath and back to a Shape, giving a
                // new GeneralPath with no link to the source path.
                GraphicsPath path2 = PathUtils2.toGraphicsPath(path);
                copy.path = new GeneralPath(GraphicsPath.toShape(path2));
            }
            copy.stroke = stroke;
            if (stroke != null) {
                copy.stroke = (Pen) stroke.copy();
            }

            copy.fill = fill;
            if (fill != null) {
                copy.fill = (Brush2) fill.copy();
            }

            copy.textStyle = textStyle;
            if (textStyle != null) {
                copy.textStyle = (TextFont) textStyle.copy();
            }

            copy.paint = paint;
            // Only a Color paint is duplicated, channel by channel including alpha; any other
            // Paint type is shared with the source.
            if (paint != null && paint instanceof Color) {
                copy.paint = new Color(((Color) paint).getRed(), ((Color) paint).getGreen(), ((Color) paint).getBlue(), ((Color) paint).getAlpha());
            }

            copy.lineCap = lineCap;
            copy.lineJoin = lineJoin;
            copy.lineWidth = lineWidth;
            copy.dashPhase = dashPhase;
            // dashOffset is set to 0 instead of being carried over, so every copy starts with a
            // zero dash offset while dashPhase keeps the source value.
            copy.dashOffset = 0;
            copy.fontSize = fontSize;
            copy.textAlign = textAlign;
            copy.textMode = textMode;
            copy.background = background;
            if (background != null) {
                copy.background = new Color(background.getRed(), background.getGreen(), background.getBlue(), background.getAlpha());
            }

            copy.foreground = foreground;
            if (foreground != null) {
                copy.foreground = new Color(foreground.getRed(), foreground.getGreen(), foreground.getBlue(), foreground.getAlpha());
            }

            // transform and viewTransform are cloned through Matrix2 and converted back, while
            // baseTransform stays shared with the source.
            copy.transform = Matrix2.toAffineTransform(Matrix2.wrap(transform).clone4());
            copy.baseTransform = baseTransform;

            copy.viewTransform = Matrix2.toAffineTransform(Matrix2.wrap(viewTransform).clone4());
            copy.clipBounds = clipBounds;
            if (clipBounds != null) {
                copy.clipBounds = new Rectangle(clipBounds.getLocation(), clipBounds.getSize());
            }

            copy.bounds = bounds;
            if (bounds != null) {
                copy.bounds = new Rectangle(bounds.getLocation(), bounds.getSize());
            }

            copy.visible = visible;
            // The clip, mask and hit shapes are shared, so a mutable shape changed through one
            // state shows in the other.
            copy.clipShape = clipShape;
            copy.maskShape = maskShape;
            copy.hitShape = hitShape;

        } catch (CloneNotSupportedException ex) {
        }

        return copy;
    }

    /**
     * JOIN_BEVEL gives 1; JOIN_ROUND, the default, and JOIN_MITER both give 0.
     */
    public int getLineJoinCode() {
        return (lineJoin == BasicStroke.JOIN_BEVEL)
                ? 1
                : 0;
    }


    /**
     * Private and called only from clone(), on the new object; baseTransform is left shared.
     */
    private void copyGeometry() {
        if (path != null) {
            path = (GeneralPath) path.clone();
        }

        if (this.transform != null) {
            this.transform = (AffineTransform) this.transform.clone();
        }

        if (this.viewTransform != null) {
            this.viewTransform = (AffineTransform) this.viewTransform.clone();
        }

        if (this.clipBounds != null) {
            this.clipBounds = (Rectangle) this.clipBounds.clone();
        }

        if (this.bounds != null) {
            this.bounds = (Rectangle) this.bounds.clone();
        }
    }

    /**
     * Stores the caller's rectangle itself, so later changes the caller makes to it show in this
     * state.
     */
    public void setBounds(Rectangle bounds) {
        this.bounds = bounds;
    }

    public Rectangle getBounds() {
        return this.bounds;

    }

    /**
     * Only clipBounds is replaced; clipShape is left as it was.
     */
    public void setClipBounds(Rectangle bounds) {
        this.clipBounds = bounds;
    }

    public int getLineWidth() {
        return this.lineWidth;
    }
}
