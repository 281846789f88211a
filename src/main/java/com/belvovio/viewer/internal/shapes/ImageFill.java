/*
 * Holds image bytes with tiling, offset, scale, crop and opacity settings, and each numeric setter
 * pins its value into a fixed range. buildBrush loads the image at the size of the shape bounds.
 * It then either tiles the image with the scale factors, or redraws it into a bitmap of the
 * bounds' size with the crop applied before wrapping it in a brush.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Bitmap2;
import com.belvovio.viewer.internal.shapes.core.system.drawing.Brush2;
import com.belvovio.viewer.internal.color.Canvas2;
import com.belvovio.viewer.internal.color.GraphicsRenderer;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.TilingBrush;
import com.belvovio.viewer.internal.util.BitmapDecoder;

class ImageFill
{
	private byte[] data;

	private Canvas2 cachedCanvas = null;

	private int index = 0;

	private boolean tiled = false;

	private double offsetX;

	private double offsetY;

	private double scaleX;

	private double scaleY;

	private int alignment = 7;

	private int marginX = 0;

	private int marginY = 0;

	private double cropLeft;

	private double cropRight;

	private double cropTop;

	private double cropBottom;

	private double opacity = 1;

	public ImageFill()
	{
	}

	public byte[] getData()
	{
		return data;
	}

	public void setData(byte[] imageBytes)
	{
		data = imageBytes;
	}

	public void setTiled(boolean value)
	{
		tiled = value;
	}

	public void setOffsetX(double value)
	{
		// Values outside -2112 to 2112 are pinned to the nearer limit, so 3000 becomes 2112.
		offsetX = clamp(value, -2112.0, 2112.0);
	}

	public void setOffsetY(double value)
	{
		offsetY = clamp(value, -2112.0, 2112.0);
	}

	public void setScaleX(double value)
	{
		scaleX = clamp(value, 0, 100);
	}

	public void setScaleY(double value)
	{
		scaleY = clamp(value, 0, 100);
	}

	public void setAlignment(int value)
	{
		this.alignment = value;
	}

	public void setMarginX(int value)
	{
		marginX = value;
	}

	public void setMarginY(int value)
	{
		marginY = value;
	}

	public double getCropLeft()
	{
		return cropLeft;
	}

	public void setCropLeft(double value)
	{
		cropLeft = clamp(value, -100, 100);
	}

	public double getCropRight()
	{
		return cropRight;
	}

	public void setCropRight(double value)
	{
		cropRight = clamp(value, -100, 100);
	}

	public double getCropTop()
	{
		return cropTop;
	}

	public void setCropTop(double value)
	{
		cropTop = clamp(value, -100, 100);
	}

	public double getCropBottom()
	{
		return cropBottom;
	}

	public void setCropBottom(double value)
	{
		cropBottom = clamp(value, -100, 100);
	}

	private double clamp(double value, double min, double max)
	{
		if (value < min)
			return min;
		if (value > max)
			return max;
		return value;
	}

	public void setOpacity(double value)
	{
		// Negative opacity becomes 0, and any value above 1,000,000,000 is cut to that limit.
		if (value < 0)
			opacity = 0;
		else if (value > 1000000000)
			opacity = 1000000000;
		else
			opacity = value;
	}

	Brush2 buildBrush(PathBuilder shapeBounds, float resolution) throws Exception
	{
		RectangleF2 bounds = BitmapDecoder.getBounds(shapeBounds);
		// A zero or negative width or height yields an empty solid brush, so nothing is painted.
		if ((bounds.getWidth() <= 0) || (bounds.getHeight() <= 0))
			return new SolidBrush2(ArgbColor.empty());

		// Extents between 0 and 1 are raised to 1, so the bitmap created below has at least one
		// pixel in each direction.
		if (bounds.getWidth() < 1)
			bounds.setWidth(1.0F);
		if (bounds.getHeight() < 1)
			bounds.setHeight(1.0F);
		Canvas2 image = null;

		// The bytes are decoded at the bounds' size unless a canvas is already held.
		if (cachedCanvas == null)
			image = ImageLoader.load(getData(), bounds.getSize());
		else
			image = cachedCanvas;
		if (tiled)
		{
			return new TilingBrush(image, 0, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), (float) scaleX, (float) scaleY);
		}
		else
		{
			boolean isMetaFile = false;
			int format = ImageFormatDetector.detect(getData());
			// Detector results 2 and 3 count as metafiles, which can skip the redraw.
			if (format == 2 || format == 3)
			{
				isMetaFile = true;
			}

			Canvas2 nativeImage = image;
			// Non-metafile images are always redrawn into a bounds-sized bitmap, and metafiles are
			// redrawn as soon as any crop value is non-zero.
			if (isMetaFile == false || this.getCropLeft() != 0 || this.getCropTop() != 0
					|| this.getCropRight() != 0 || this.getCropBottom() != 0)
			{
				Bitmap2 tempImage = new Bitmap2((int) bounds.getWidth(), (int) bounds.getHeight());
				GraphicsRenderer g = GraphicsRenderer.fromImage(tempImage);
				BitmapDecoder.setupGraphics(g);
				// Crop percentages set the destination rectangle. For a 200x100 bitmap with
				// cropLeft 10 and cropRight 20, left is 20 and right is 200 - 40 = 160, so the
				// whole source image is drawn into a band 140 pixels wide.
				float left = (float) ((tempImage.getWidth() * this.getCropLeft()) / 100.0);
				float top = (float) ((tempImage.getHeight() * this.getCropTop()) / 100.0);
				float right = (float) tempImage.getWidth()
						- (float) ((tempImage.getWidth() * this.getCropRight()) / 100.0);
				float bottom = (float) tempImage.getHeight()
						- (float) ((tempImage.getHeight() * this.getCropBottom()) / 100.0);
				g.drawImage(image, new RectangleF2(left, top, right - left, bottom - top),
						new RectangleF2(0, 0, image.getWidth(), image.getHeight()), 2);

				nativeImage = tempImage;
			}

			return new TilingBrush(nativeImage, 4, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), (float) scaleX,
					(float) scaleY);
		}

	}
}
