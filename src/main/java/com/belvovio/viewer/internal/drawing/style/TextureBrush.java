package com.belvovio.viewer.internal.drawing.style;

import com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d.TransformMatrix;

import java.awt.Paint;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

/**
 * Each property of the {@link TextureBrush} class is a {@link Brush2} object
 * that paints an area with a texture.
 */
public class TextureBrush extends Brush2
{
	private RasterImage3 bitmap;
	private TransformMatrix transform4 = null;
	private int mode;
	private float x;
	private float y;
	private float width;
	private float height;

	/**
	 * Initializes a new instance of the {@link TextureBrush} class.
	 * 
	 * @param bitmap
	 *            The bitmap.
	 */
	public TextureBrush(RasterImage3 bitmap)
	{
		// Defaults to mode 0 and a rectangle covering the whole bitmap.
		this(bitmap, 0, 0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	/**
	 * Initializes a new instance of the {@link TextureBrush} class.
	 * 
	 * @param bitmap
	 *            The bitmap.
	 * @param rect
	 *            The rect.
	 */
	public TextureBrush(RasterImage3 bitmap, RectangleF2 rect)
	{
		this(bitmap, 0, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	/**
	 * Initializes a new instance of the {@link TextureBrush} class.
	 * 
	 * @param bitmap
	 *            The bitmap.
	 * @param mode
	 *            The mode.
	 * @param x
	 *            The x.
	 * @param y
	 *            The y.
	 * @param width
	 *            The width.
	 * @param height
	 *            The height.
	 */
	public TextureBrush(RasterImage3 bitmap, int mode, float x, float y, float width, float height)
	{
		this.bitmap = bitmap;
		this.mode = mode;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Creates exact copy of this object.
	 * 
	 * @return The copy of this object.
	 */
	@Override
	public Object clone()
	{
		// Copies the bitmap and the transform, so the clone shares neither with this brush. Unlike
		// getPaint, this throws when bitmap is null.
		TextureBrush copyBrush = new TextureBrush(bitmap.copyImage(), mode, x, y, width, height);
		if (transform4 != null)
		{
			copyBrush.transform4 = this.transform4.copy();
		}

		return copyBrush;
	}

	@Override
	public Paint getPaint()
	{
		// With no bitmap there is no paint, so callers must accept null.
		if (bitmap == null)
			return null;
		BufferedImage image = bitmap.image;
		// Uses only the source rectangle of the bitmap when it covers part of it.
		int rx = (int) x, ry = (int) y, rw = (int) width, rh = (int) height;
		if (rx != 0 || ry != 0 || rw != image.getWidth() || rh != image.getHeight())
			image = image.getSubimage(rx, ry, rw, rh);
		if (transform4 != null)
		{
			// Null rendering hints make AffineTransformOp use nearest-neighbour sampling when
			// resampling the image.
			AffineTransform transform = transform4.getTransform();
			AffineTransformOp op = new AffineTransformOp(transform, null);
			image = op.filter(image, null);
		}
		// The texture tiles from the origin at the image's pixel size, so a 16x16 image repeats
		// every 16 units.
		return new TexturePaint(image, new Rectangle2D.Float(0, 0, image.getWidth(), image.getHeight()));
	}

	/**
	 * Gets the bitmap.
	 * 
	 * @return The bitmap.
	 */
	public RasterImage3 getBitmap()
	{
		return this.bitmap;
	}

	/**
	 * Sets the transform.
	 * 
	 * @param transform
	 *            The transform.
	 */
	public void setTransform(TransformMatrix transform)
	{
		// Stores a copy, so later changes to the caller's matrix do not reach this brush. A null
		// argument throws.
		this.transform4 = transform.copy();
	}

	/**
	 * Sets the mode.
	 * 
	 * @param value
	 *            The value.
	 */
	public void setMode(int value)
	{
		mode = value;
	}
}
