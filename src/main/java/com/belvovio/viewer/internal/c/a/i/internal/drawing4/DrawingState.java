/*
 * Holds one mutable set of drawing settings as public fields that callers read and assign
 * directly: path, pen, brush, paint, colors, line style, transforms, and window and clip
 * rectangles. The constructor sets defaults. clone gives a shallow copy, then separately copies
 * path, transform, worldTransform and both rectangles. deepClone also clones pen, brush, image, a
 * Color paint and both colors. getFillRule turns the stored fill mode into a rule value of 0 or 1.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing4;

import com.belvovio.viewer.internal.c.a.i.internal.geometry.GeometryUtil;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.Matrix;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.BrushBase;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.DrawingPen;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.FontSpec;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * Draw state holds current settings for various elements that can be rendered.
 */
public final class DrawingState implements DeepCloneable, Cloneable {

	public static final int FLAG_PRIMARY = 1;
	public static final int FLAG_SECONDARY = 2;

	public static final int MODE_SOLID = 1;
	public static final int MODE_DASHED = 2;

	public static final int MODE_DOTTED = 1;

	public static final int STYLE_ROUND = 2;
	public static final int STYLE_BEVEL = 1;
	public static final int STYLE_MITER = 2;
	public static final int ZERO_INDEX = 0;
	public static final int UNIT_ONE = 1;
	public static final int ALT_ONE = 1;
	public static final int NONE_ZERO = 0;
	public static final int COUNT_TWO = 2;
	public static final int SIZE_SIX = 6;
	public static final int LENGTH_SIX = 6;
	public static final int OFFSET_ZERO = 0;
	public static final int SIZE_EIGHT = 8;

	public static final int SIZE_TWENTYFOUR = 24;
	public static final int LENGTH_TWENTYFOUR = 24;
	public static final int LIMIT_256 = 256;

	/**
	 * Graphics path to be rendered
	 */
	public GeneralPath path;

	/**
	 * Pen for drawing lines and path outlines
	 */
	public DrawingPen pen;

	/**
	 * Brush for filling surfaces
	 */
	public BrushBase brush;

	public FontSpec image;

	public Paint paint;

	/**
	 * Width of the line
	 */
	public int strokeWidth;

	/**
	 * Specifies fill mode for filling surfaces
	 */
	public int fillMode;

	/**
	 * Specifies method used to joining lines in shapes
	 */
	public int lineJoin;

	/**
	 * Default line end cap
	 */
	public int lineCap;

	/**
	 * Line start offset for dashed lines
	 */
	public int dashOffset;

	/**
	 * Miter limit for mitered joins
	 */
	public int miterLimit;

	public int textAlign;

	public int textBaseline;

	public Color backgroundColor;

	public Color foregroundColor;

	public AffineTransform transform;

	public AffineTransform pageTransform;

	public AffineTransform worldTransform;

	public Rectangle windowBounds;
	public Rectangle clipBounds;

	public boolean enabled;
	public Shape   clipShape;
	public Shape   pathShape;
	public Shape   outlineShape;
	public float   miterLength;

	/**
	 * Creates new drawing state with default settings
	 */
	public DrawingState() {
		// pen, brush, image, paint and path start null, and deepClone checks each for null, so
		// they stay null in a copy until assigned.
		pen = null;
		brush = null;
		image = null;
		paint = null;
		path = null;


		// textAlign, textBaseline, the transforms, the rectangles and the shapes are not set here,
		// so they keep Java's default of 0 or null.
		enabled = true;

		fillMode = MODE_SOLID;
		strokeWidth = 1;
		dashOffset = 0;
		miterLimit = 13;

		lineJoin = 1;
	    miterLength = 10;
	    lineCap = ZERO_INDEX;

		backgroundColor = Color.WHITE;
		foregroundColor = Color.BLACK;
	}

	/**
	 * Object.clone gives a shallow copy, and cloneReferences then gives the copy its own path,
	 * transform, worldTransform and rectangles, so changing those in one state leaves the other
	 * alone. pen, brush, paint, colors, pageTransform and the shapes stay shared. Because the
	 * class implements Cloneable, super.clone does not throw and the catch is not reached.
	 */
	@Override
	public Object clone() {
		DrawingState object = null;
		try {
			object = (DrawingState) super.clone();
			object.cloneReferences();
		} catch (CloneNotSupportedException e) {
		}

		return object;
	}

	/**
	 * Starts from Object.clone's shallow copy without cloneReferences. The path is rebuilt by
	 * converting to GraphicsPath and back to a Shape. Pen, brush and image use their own
	 * deepClone, and colors are recreated from their red, green, blue and alpha values. A paint
	 * that is not a Color, pageTransform and the three shapes stay shared with the original.
	 */
	@Override
	public Object deepClone() {
		DrawingState object = null;
		try {
			object = (DrawingState) super.clone();
			object.path = path;
			if (object.path != null) {
				GraphicsPath graphicsPath = GeometryUtil.toGraphicsPath(path);
				object.path = new GeneralPath(GraphicsPath.toShape(graphicsPath));
			}
			object.pen = pen;
			if (object.pen != null) {
				object.pen = (DrawingPen) pen.deepClone();
			}

			object.brush = brush;
			if (object.brush != null) {
				object.brush = (BrushBase) brush.deepClone();
			}
			object.image = image;
			if (object.image != null) {
				object.image = (FontSpec) image.deepClone();
			}

			object.paint = paint;
			if (null != object.paint && object.paint instanceof Color) {
				object.paint = new Color(((Color) paint).getRed(), ((Color) paint).getGreen(), ((Color) paint).getBlue(),
						((Color) paint).getAlpha());
			}
			object.strokeWidth = strokeWidth;
			object.fillMode = fillMode;
			object.lineJoin = lineJoin;
			object.lineCap = lineCap;
			object.dashOffset = NONE_ZERO;
			object.miterLimit = miterLimit;
			object.textAlign = textAlign;
			object.textBaseline = textBaseline;
			object.backgroundColor = backgroundColor;
			if (null != object.backgroundColor) {
				object.backgroundColor = new Color(backgroundColor.getRed(), backgroundColor.getGreen(),
						backgroundColor.getBlue(), backgroundColor.getAlpha());
			}
			object.foregroundColor = foregroundColor;
			if (null != object.foregroundColor) {
				object.foregroundColor = new Color(foregroundColor.getRed(), foregroundColor.getGreen(),
						foregroundColor.getBlue(), foregroundColor.getAlpha());
			}
			// Each transform is converted to a Matrix, copied and converted back, so the new state
			// holds the converted copy rather than this state's AffineTransform object.
			object.transform = Matrix.toAffineTransform(Matrix.fromAffineTransform(transform).copy());
			object.pageTransform = pageTransform;

			object.worldTransform = Matrix.toAffineTransform(Matrix.fromAffineTransform(worldTransform).copy());
			object.windowBounds = windowBounds;
			// A new Rectangle is built from the same location and size, so later edits to either
			// state's bounds do not reach the other.
			if (null != object.windowBounds) {
				object.windowBounds = new Rectangle(windowBounds.getLocation(), windowBounds.getSize());
			}
			object.clipBounds = clipBounds;
			if (null != object.clipBounds) {
				object.clipBounds = new Rectangle(clipBounds.getLocation(), clipBounds.getSize());
			}
			object.enabled = enabled;
			object.clipShape = clipShape;
			object.pathShape = pathShape;
			object.outlineShape = outlineShape;
		} catch (CloneNotSupportedException e) {
		}
		return object;
	}

	/**
	 * fillMode 2 (MODE_DASHED) gives 1, and any other value gives 0, including the default
	 * MODE_SOLID of 1.
	 */
	public int getFillRule() {
		return fillMode == 2 ? 1 : 0;
	}

	/**
	 * Ensures clone of mutable objects (path, transforms, rectangles)
	 */
	private void cloneReferences() {
		if (null != path) {
			path = (GeneralPath) path.clone();
		}

		if (null != transform) {
			transform = (AffineTransform) transform.clone();
		}

		if (null != worldTransform) {
			worldTransform = (AffineTransform) worldTransform.clone();
		}
		
		if (null != windowBounds) {
			windowBounds = (Rectangle) windowBounds.clone();
		}
		
		if (null != clipBounds) {
			clipBounds = (Rectangle)clipBounds.clone();
		}
	}

	/**
	 * Keeps the caller's Rectangle itself, not a copy, so editing it afterwards changes this
	 * state's clip; getClipBounds likewise returns the live object.
	 */
	public void setClipBounds(Rectangle clip) {
		this.clipBounds = clip;

	}

	public Rectangle getClipBounds() {
		return this.clipBounds;
	}

	public Rectangle getWindowBounds() {
		return this.windowBounds;
	}

	/**
	 * Like setClipBounds, keeps the given Rectangle by reference, and getWindowBounds returns that
	 * same object.
	 */
	public void setWindowBounds(Rectangle bounds) {
		this.windowBounds = bounds;
	}
	public int getLineWidthMode() {
	  return  lineJoin;
	}
}
