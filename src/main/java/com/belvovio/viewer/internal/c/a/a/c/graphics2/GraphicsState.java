/*
 * Mutable bundle of drawing attributes kept in public fields, with defaults from an instance
 * initializer. clone makes a field-by-field copy and then gives the copy its own path, transforms,
 * clip bounds and viewport, leaving everything else shared. deepClone goes further: it deep-copies
 * brushes and text style, rebuilds the path, colors, transforms and rectangles, and resets
 * dashPhase to 0. It still shares clip, shape, outline, inverseTransform and any non-Color paint.
 */
package com.belvovio.viewer.internal.c.a.a.c.graphics2;

import com.belvovio.viewer.internal.bitmap.Brush2;
import com.belvovio.viewer.internal.bitmap.Pen;
import com.belvovio.viewer.internal.imaging.geometry.PathConverter;
import com.belvovio.viewer.internal.imaging.render.engine.core.wmf.FontSpec;
import com.belvovio.viewer.internal.c.a.a.c.misc.IDeepCloneable;
import com.belvovio.viewer.internal.drawing.paint.Matrix2;
import com.belvovio.viewer.internal.drawing.paint.VectorPath;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public final class GraphicsState implements IDeepCloneable, Cloneable {
	
	/**
	 * getInterpolationFlag maps only the value 2 to 1; every other value, including the default 1,
	 * gives 0.
	 */
	public int interpolation;
	
	public Color foreground;

	public int dashPhase;

	public int textAlign;

	public int textSpacing;

	public int fontSize;

	
	public int antialias;
	
	public int colorRendering;
	
	public int dashStyle;
	
	public GeneralPath path;
	
	public AffineTransform transform;
	
	public Shape shape;
	
	public Shape clip;
	
	public AffineTransform clipTransform;
	
	public Pen fillBrush;

	public Brush2 strokeBrush;

	public Paint paint;

	public FontSpec textStyle;
	

	public float miterLimit;

	public Shape outline;

	public Color background;
	
	public Rectangle clipBounds;
	
	public boolean visible;
	
	public Rectangle viewport;
	
	public AffineTransform inverseTransform;

    {	
    	// Runs for every instance before any constructor body: miter limit 10, visible, black on
    	// white, font size 13, and the three rendering flags at 1.
    	miterLimit = 10f;
    	visible = true;
		path = null;
		colorRendering = 1;
		interpolation = 1;
		antialias = 1;
		dashStyle = 0;
		dashPhase = 0;
		fontSize = 13;
		textAlign = 0;
		textSpacing = 0;
		background = Color.WHITE;
		foreground = Color.BLACK;
	}

	@Override
	public Object clone() {
		GraphicsState graphicsState = null;

		try {
			// super.clone copies all fields by reference; copyMutableFields then replaces the
			// mutable geometry in the copy only.
			graphicsState = (GraphicsState)super.clone();
			graphicsState.copyMutableFields();
		}
		catch (CloneNotSupportedException e) {
			// won't happen since we are cloneable.
		}
		return graphicsState;
	}

	public Object deepClone() {
		GraphicsState graphicsState = null;

		try {
			graphicsState = (GraphicsState)super.clone();
			graphicsState.path = this.path;
			if (path != null) {
				// Round-tripping through VectorPath builds new path geometry, so edits to the
				// copy's path leave this one untouched.
				VectorPath vecPath = PathConverter.toVectorPath(path);
				graphicsState.path = new GeneralPath(VectorPath.convertVectorPath(vecPath));
			}
			graphicsState.fillBrush = fillBrush;
			if (fillBrush != null) {
				graphicsState.fillBrush = (Pen)this.fillBrush.deepClone();
			}
			graphicsState.strokeBrush = this.strokeBrush;
			if (strokeBrush != null) {
				graphicsState.strokeBrush = (Brush2)strokeBrush.deepClone();
			}
			graphicsState.textStyle = this.textStyle;
			if (textStyle != null) {
				graphicsState.textStyle = (FontSpec)textStyle.deepClone();
			}
			graphicsState.paint = this.paint;
			if (paint != null) {
				// Only Color paints are copied, as a new Color with the same RGBA values; any
				// other Paint stays shared.
				if (paint instanceof java.awt.Color) {
					graphicsState.paint = new java.awt.Color(((java.awt.Color)paint).getRed(), ((java.awt.Color)paint).getGreen(), ((java.awt.Color)paint).getBlue(), ((java.awt.Color)paint).getAlpha());
				}
			}
			graphicsState.colorRendering = this.colorRendering;
			graphicsState.interpolation = this.interpolation;
			graphicsState.antialias = this.antialias;
			graphicsState.dashStyle = this.dashStyle;
			graphicsState.dashPhase = 0;
			graphicsState.fontSize = this.fontSize;
			graphicsState.textAlign = this.textAlign;
			graphicsState.textSpacing = this.textSpacing;
			graphicsState.background = this.background;
			if(background != null)
			{
				graphicsState.background = new Color(background.getRed(), background.getGreen(), background.getBlue(), background.getAlpha());
			}
			graphicsState.foreground = this.foreground;
			if(foreground != null)
			{
				graphicsState.foreground = new Color(foreground.getRed(), foreground.getGreen(), foreground.getBlue(), foreground.getAlpha());
			}
			// Wrapping and copying through Matrix2 yields a separate AffineTransform for the copy.
			graphicsState.transform = Matrix2.unwrap(Matrix2.wrap(this.transform).copy()); 
			// inverseTransform here, and clip, shape and outline below, stay shared with the
			// source.
			graphicsState.inverseTransform = this.inverseTransform;
			graphicsState.clipTransform = Matrix2.unwrap(Matrix2.wrap(this.clipTransform).copy()); 
			graphicsState.clipBounds = this.clipBounds;
			if (clipBounds != null) {
				// A new Rectangle built from location and size keeps the same x, y, width and
				// height but is a separate object.
				graphicsState.clipBounds = new Rectangle(clipBounds.getLocation(), clipBounds.getSize());
			}
			graphicsState.viewport = this.viewport;
			if (viewport != null) {
				graphicsState.viewport = new Rectangle(viewport.getLocation(), viewport.getSize());
			}
			graphicsState.visible = this.visible;
			graphicsState.clip = this.clip;
			graphicsState.shape = this.shape;
			graphicsState.outline = this.outline;
		}
		catch (CloneNotSupportedException e) {
			// won't happen since we are cloneable.
		}
		return graphicsState;
	}

	public int getInterpolationFlag() {
		return this.interpolation == 2 ? 1 : 0;
	}
	
	// clone fields that can be modified.
	private void copyMutableFields() {
		// Null fields stay null; brushes, colors, paint, text style, clip and shape remain shared
		// with the original after clone.
		if (path != null) {
			path = (GeneralPath)path.clone();
		}
		if (transform != null) {
			transform = (AffineTransform)transform.clone();
		}
		if (clipTransform != null) {
			clipTransform = (AffineTransform)clipTransform.clone();
		}
		if (clipBounds != null) {
			clipBounds = (Rectangle)clipBounds.clone();
		}
		if (viewport != null) {
			viewport = (Rectangle)viewport.clone();
		}
	}

	public void setViewport(Rectangle rectangle)
	{
		// The rectangle is stored as given, so later changes the caller makes to it show through.
		this.viewport = rectangle;
	}
	
	public Rectangle getViewport()
	{
		return  this.viewport;
	}

	/// <summary>
	/// Set ClipBounds attribute of context
	/// </summary>
	public void setClipBounds(Rectangle rectangle) {
		this.clipBounds = rectangle;
	}

	/// <summary>
	/// Get Antialias attribute of context
	/// </summary>
	public int getAntialias() {
		return this.antialias;
	}
}
