/*
 * Mutable holder for the current drawing attributes: path, styles, font, paint, line and fill
 * settings, colors, three transforms, clip and viewport. clone() copies fields by reference and
 * then replaces the path, world and device transforms, clip rectangle and viewport with clones.
 * deepClone() rebuilds the path and deep-clones the styles, font and Color values. In both copies,
 * pageTransform and the three shapes stay shared with the original.
 */
package com.belvovio.viewer.internal.emf.render;

import com.belvovio.viewer.internal.bmp.PaintStyle;
import com.belvovio.viewer.internal.bmp.PenStyle;
import com.belvovio.viewer.internal.c.a.e.a.core.IDeepCloneable;
import com.belvovio.viewer.internal.emf.geometry.PathConverter;
import com.belvovio.viewer.internal.c.a.e.a.paint.Matrix2;
import com.belvovio.viewer.internal.c.a.e.a.paint.VectorPath;
import com.belvovio.viewer.internal.font.model.FontSpec;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 *
 * Object of this class represents the current state of the rendering
 * which is being processed.
 */
public final class RenderState implements IDeepCloneable, Cloneable {
    /**
     * The path stays null until one is assigned; both copy methods keep a null as null.
     */
    public GeneralPath path = null;
    public PenStyle brush;
    public PaintStyle pen;
    public FontSpec texture;
    public Paint paint;
	public int lineWidth = 1;
	public int fillMode = 1;
	public int lineJoin = 1;
	public int dashOffset = 0;
	public int blendMode = 0;
	public int fontSize = 13;
	public int alignment = 0;
	public int verticalAlign = 0;
	public Color backgroundColor = Color.WHITE;
	public Color foregroundColor = Color.BLACK;
	public AffineTransform worldTransform;
    public AffineTransform pageTransform;
    public AffineTransform deviceTransform;
	public Rectangle clipRect;
    public Rectangle viewport;
	public boolean antiAlias = true;
	/**
	 * clipShape, hitShape and outlineShape are shared by reference in both clone() and
	 * deepClone().
	 */
	public Shape clipShape;
	public Shape hitShape;
	public Shape outlineShape;
	public float miterLimit = 10.0f;
	
	@Override
	public Object clone() {
		RenderState copy = null;
		try {
			// Object.clone copies every field by reference. deepCopyGeometry then swaps in clones,
			// so editing the copy's geometry leaves this state unchanged.
			copy = (RenderState)super.clone();
			copy.deepCopyGeometry();
		} catch (CloneNotSupportedException e) {
		}
		
		return copy;
	}

	@Override
	public Object deepClone() {
		RenderState copy = null;

		try {
			copy = (RenderState)super.clone();
			
			// Deep copy.
			copy.path = path;
			if (path != null)
			{
				// The path is turned into a VectorPath and back into a shape, which gives the copy
				// its own GeneralPath.
				VectorPath vectorPath = PathConverter.fromShape(path);
				copy.path = new GeneralPath(VectorPath.toShape(vectorPath));
			}

			copy.brush = brush;
			if (brush != null)
				copy.brush = (PenStyle)brush.deepClone();
			
			copy.pen = pen;
			if (pen != null)
				copy.pen = (PaintStyle)pen.deepClone();
			
			copy.texture = texture;
			if (texture != null)
				copy.texture = (FontSpec)texture.deepClone();
			
			copy.paint = paint;
			// Only Color paints are rebuilt, with the same red, green, blue and alpha. Any other
			// Paint type stays shared.
			if (paint != null && paint instanceof Color)
				copy.paint = new Color(((Color)paint).getRed(), ((Color)paint).getGreen(), ((Color)paint).getBlue(), ((Color)paint).getAlpha());
			
			copy.lineWidth = lineWidth;
			copy.fillMode = fillMode;
			copy.lineJoin = lineJoin;
			copy.dashOffset = dashOffset;
			copy.blendMode = 0;
			copy.fontSize = fontSize;
			copy.alignment = alignment;
			copy.verticalAlign = verticalAlign;
			
			copy.backgroundColor = backgroundColor;
			if (backgroundColor != null)
				copy.backgroundColor = new Color(backgroundColor.getRed(), backgroundColor.getGreen(), backgroundColor.getBlue(), backgroundColor.getAlpha());
			
			copy.foregroundColor = foregroundColor;
			if (foregroundColor != null)
				copy.foregroundColor = new Color(foregroundColor.getRed(), foregroundColor.getGreen(), foregroundColor.getBlue(), foregroundColor.getAlpha());

            // World and device transforms are copied through a Matrix2 wrap, copy and unwrap,
            // while pageTransform keeps the original reference.
            copy.worldTransform = Matrix2.unwrap(Matrix2.wrap(worldTransform).copy());
            copy.pageTransform = pageTransform;
            copy.deviceTransform = Matrix2.unwrap(Matrix2.wrap(deviceTransform).copy());

			copy.clipRect = clipRect;
			if (clipRect != null)
				copy.clipRect = new Rectangle(clipRect.getLocation(), clipRect.getSize());

            copy.viewport = viewport;
            if (viewport != null)
                copy.viewport = new Rectangle(viewport.getLocation(), viewport.getSize());

			copy.antiAlias = antiAlias;
			
			copy.clipShape = clipShape;
			
			copy.hitShape = hitShape;
			
			copy.outlineShape = outlineShape;
		}
		catch (CloneNotSupportedException e) {
		}
		
		return copy;
	}

    /**
     * Converts the stored value: 2 returns 1, and every other value returns 0. For example, the
     * default of 1 returns 0.
     */
    public int getFillMode(){
        return this.fillMode == 2 ? 1 : 0;
    }
	
	/**
	 * pageTransform, brush, pen, texture, paint and the shapes are not touched here and remain
	 * shared.
	 */
	private void deepCopyGeometry() {
		// Copy the mutable geometry objects.
		if (path != null)
			path = (GeneralPath)path.clone();
		
		if (worldTransform != null)
			worldTransform = (AffineTransform)worldTransform.clone();
		
		if (deviceTransform != null)
			deviceTransform = (AffineTransform)deviceTransform.clone();
		
		if (clipRect != null)
			clipRect = (Rectangle)clipRect.clone();

        if (viewport != null)
            viewport = (Rectangle)viewport.clone();
	}

    /**
     * Stores the caller's Rectangle without copying it, so later changes to that object show up
     * here. setClipRect works the same way.
     */
    public void setViewport(Rectangle viewport){
        this.viewport = viewport;
    }

    public Rectangle getViewport(){
        return viewport;
    }

    public void setClipRect(Rectangle clipRect){
        this.clipRect = clipRect;
    }

    public int getLineJoin() {
        return this.lineJoin;
    }
}
