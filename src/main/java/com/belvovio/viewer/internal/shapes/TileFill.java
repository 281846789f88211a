/*
 * Holds the raw image bytes for a picture fill along with its layout settings, and turns them into
 * a brush that covers the bounds of a path. Setters clamp offsets, scales, margins and scale into
 * fixed ranges. createBrush picks one of four layouts: a tiled brush using scaleX and scaleY, a
 * stretched image inset by percentage margins (tilingType 0), strips that keep the image's aspect
 * ratio (tilingType 1), or strips sized from baseResolution divided by scale (any other type). The
 * decoded image is cached in image by getImageSize and reloadImage, and createBrush reuses it when
 * present. Disposal runs once and drops the data reference.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.core.Disposer;
import com.belvovio.viewer.internal.color.Bitmap2;
import com.belvovio.viewer.internal.shapes.platform.core.drawing.Brush2;
import com.belvovio.viewer.internal.color.Canvas2;
import com.belvovio.viewer.internal.color.GraphicsRenderer;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.Size2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.shapes.platform.core.io.ByteStream;
import com.belvovio.viewer.internal.pdf.content.TilingBrush;
import com.belvovio.viewer.internal.util.BitmapDecoder;

class TileFill implements TileSettings
{
	private byte[] data;

	/**
	 * Lazily decoded picture; when set, createBrush draws from it instead of decoding data again
	 * at the bounds size.
	 */
	private Canvas2 image = null;

	private int mode;

	private boolean tiled;

	private double offsetX;

	private double offsetY;

	private double scaleX;

	private double scaleY;

	private int alignment;

	private int mirror;

	private int tilingType;

	private double marginLeft;

	private double marginRight;

	private double marginTop;

	private double marginBottom;

	private double scale;

	private double baseResolution = 1.0;

	private boolean vertical = false;

	/**
	 * Guards dispose(boolean) so that its body runs at most once, whether through dispose() or
	 * finalize.
	 */
	private boolean finalized = false;

	public TileFill()
	{
		this.mode = 0;
		this.tiled = false;
		this.alignment = 7;
		this.mirror = 0;
		this.tilingType = 0;
		this.scale = 1.0;
	}

	@Override
	public byte[] getData()
	{
		return this.data;
	}

	@Override
	public void setData(byte[] value)
	{
		this.data = value;
	}

	public Size2 getImageSize() throws Exception
	{
		if (this.image == null)
		{
			// The image is decoded once with a zero target size and cached, so later calls and
			// createBrush share this instance.
			this.image = MathUtil.loadCanvas(this.getData(), new TextSize(0.0F, 0.0F));
		}

		return this.image.getSize();
	}

	public int getMode()
	{
		return this.mode;
	}

	@Override
	public void setMode(int value)
	{
		this.mode = value;
	}

	public boolean isTiled()
	{
		return this.tiled;
	}

	@Override
	public void setTiled(boolean value)
	{
		this.tiled = value;
	}

	public double getOffsetX()
	{
		return this.offsetX;
	}

	@Override
	public void setOffsetX(double value)
	{
		// Each setter clamps through clamp; NaN fails both comparisons there and is stored
		// unchanged.
		this.offsetX = clamp(value, -2112.0, 2112.0);
	}

	public double getOffsetY()
	{
		return this.offsetY;
	}

	@Override
	public void setOffsetY(double value)
	{
		this.offsetY = clamp(value, -2112.0, 2112.0);
	}

	public double getScaleX()
	{
		return this.scaleX;
	}

	@Override
	public void setScaleX(double value)
	{
		this.scaleX = clamp(value, 0.0, 100.0);
	}

	public double getScaleY()
	{
		return this.scaleY;
	}

	@Override
	public void setScaleY(double value)
	{
		this.scaleY = clamp(value, 0.0, 100.0);
	}

	public int getAlignment()
	{
		return this.alignment;
	}

	@Override
	public void setAlignment(int value)
	{
		this.alignment = value;
	}

	public int getMirror()
	{
		return this.mirror;
	}

	@Override
	public void setMirror(int value)
	{
		this.mirror = value;
	}

	public int getTilingType()
	{
		return this.tilingType;
	}

	@Override
	public void setTilingType(int value)
	{
		this.tilingType = value;
	}

	public double getMarginLeft()
	{
		return this.marginLeft;
	}

	@Override
	public void setMarginLeft(double value)
	{
		// Margins are percentages of the canvas edge; createBrush divides them by 100, and
		// negative values push the picture past the canvas.
		this.marginLeft = clamp(value, -100.0, 100.0);
	}

	public double getMarginRight()
	{
		return this.marginRight;
	}

	@Override
	public void setMarginRight(double value)
	{
		this.marginRight = clamp(value, -100.0, 100.0);
	}

	public double getMarginTop()
	{
		return this.marginTop;
	}

	@Override
	public void setMarginTop(double value)
	{
		this.marginTop = clamp(value, -100.0, 100.0);
	}

	public double getMarginBottom()
	{
		return this.marginBottom;
	}

	@Override
	public void setMarginBottom(double value)
	{
		this.marginBottom = clamp(value, -100.0, 100.0);
	}

	private double clamp(double value, double left, double right)
	{
		if (value < left)
		{
			return left;
		}

		if (value > right)
		{
			return right;
		}

		return value;
	}

	public double getScale()
	{
		return this.scale;
	}

	@Override
	public void setScale(double value)
	{
		// scale is a divisor of baseResolution in createBrush, and it is kept within 0 to 1e9.
		if (value < 0.0)
		{
			this.scale = 0.0;
		}
		else if (value > 1e9)
		{
			this.scale = 1e9;
		}
		else
		{
			this.scale = value;
		}
	}

	public boolean isEqualTo(TileFill anotherTile)
	{
		if (anotherTile == null)
		{
			return false;
		}

		// Data is compared only when both sides have it, so a null array on either side does not
		// make the fills differ.
		if (this.data != null && anotherTile.data != null && !MathUtil.arraysEqual(this.data, anotherTile.data))
		{
			return false;
		}

		if (this.mode != anotherTile.getMode())
		{
			return false;
		}

		if (this.tiled != anotherTile.isTiled())
		{
			return false;
		}

		// Tiled fills compare offsets, scales, alignment and mirror and ignore margins. Untiled
		// fills compare margins only for type 0 and scale only for type 2, and type 1 matches on
		// its type alone. All comparisons use exact double equality.
		if (this.tiled)
		{
			if (this.offsetX != anotherTile.getOffsetX() || this.scaleX != anotherTile.getScaleX())
			{
				return false;
			}

			if (this.offsetY != anotherTile.getOffsetY() || this.scaleY != anotherTile.getScaleY())
			{
				return false;
			}

			if (this.getAlignment() != anotherTile.getAlignment() || this.getMirror() != anotherTile.getMirror())
			{
				return false;
			}
		}
		else
		{
			if (this.getTilingType() != anotherTile.getTilingType())
			{
				return false;
			}

			if (this.getTilingType() == 0)
			{
				if (this.getMarginLeft() != anotherTile.getMarginLeft() || this.marginRight != anotherTile.marginRight ||
						this.getMarginTop() != anotherTile.getMarginTop() || this.getMarginBottom() != anotherTile.getMarginBottom())
				{
					return false;
				}
			}
			else if (this.getTilingType() == 2)
			{
				if (this.getScale() != anotherTile.getScale())
				{
					return false;
				}
			}
		}

		return true;
	}

	Brush2 createBrush(PathBuilder path, float opacity) throws Exception
	{
		var bounds = BitmapDecoder.toBounds(path);
		// An empty or inverted path area gets a solid brush of the empty colour, and no image is
		// decoded.
		if (bounds.getWidth() <= 0.0f || bounds.getHeight() <= 0.0f)
		{
			return new SolidBrush2(Color2.empty());
		}

		// Sizes below one are raised to one so that the int casts further down never make a
		// zero-pixel canvas.
		if (bounds.getWidth() < 1.0f)
		{
			bounds.setWidth(1.0f);
		}

		if (bounds.getHeight() < 1.0f)
		{
			bounds.setHeight(1.0f);
		}

		Canvas2 bitmap = null;
		if (this.image == null)
		{
			// A picture decoded here at the bounds size is used only for this call and is not
			// stored in image.
			bitmap = MathUtil.loadCanvas(this.getData(), bounds.getSize());
		}
		else
		{
			bitmap = this.image;
		}

		if (this.tiled)
		{
			return new TilingBrush(
					bitmap,
					0,
					bounds.getX(),
					bounds.getY(),
					bounds.getWidth(),
					bounds.getHeight(),
					(float)this.scaleX,
					(float)this.scaleY
			);
		}

		if (this.tilingType == 0)
		{
			var canvas = new Bitmap2((int)bounds.getWidth(), (int)bounds.getHeight());
			var g = GraphicsRenderer.createFor(canvas);
			BitmapDecoder.configure(g);
			// With a 200-pixel-wide canvas, marginLeft 10 and marginRight 20, the destination runs
			// from x=20 to 200-40=160, a width of 140.
			var paddingLeft = (float)(canvas.getWidth() * this.getMarginLeft() / 100.0);
			var paddingTop = (float)(canvas.getHeight() * this.getMarginTop() / 100.0);
			var paddingRight = (float)canvas.getWidth() - (float)(canvas.getWidth() * this.getMarginRight() / 100.0);
			var paddingBottom = (float)canvas.getHeight() - (float)(canvas.getHeight() * this.getMarginBottom() / 100.0);

			var rect1 = new RectangleF2(paddingLeft, paddingTop, paddingRight - paddingLeft, paddingBottom - paddingTop);
			var rect2 = new RectangleF2(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight());
			g.drawImageRegion(bitmap, rect1, rect2, 2);

			TilingBrush brush = null;
			// When the destination matches the source rectangle exactly, the original bitmap backs
			// the brush in place of the drawn canvas.
			if (rect1.getX() == rect2.getX() && rect1.getY() == rect2.getY() && rect1.getWidth() == rect2.getWidth() && rect1.getHeight() == rect2.getHeight())
			{
				brush = new TilingBrush(bitmap, bounds);
			}
			else
			{
				brush = new TilingBrush(canvas, bounds);
			}

			return brush;
		}

		if (this.tilingType == 1)
		{
			var canvas = new Bitmap2(MathUtil.toInt((double)bounds.getWidth()), MathUtil.toInt((double)bounds.getHeight()));
			if (this.isVertical())
			{
				// The strip width keeps the image's aspect ratio at full bounds height. A 50x100
				// image in 120x200 bounds gives w=100 and 120/100+1=2 strips, the second one
				// clipped; the +1 covers the remainder.
				var w = (int)(bitmap.getWidth() * bounds.getHeight() / bitmap.getHeight());
				var g = GraphicsRenderer.createFor(canvas);
				BitmapDecoder.configure(g);
				var tmw = (int)(bounds.getWidth()) / w + 1;
				var tx = 0.0f;
				for (var i = 0; i < tmw; i++)
				{
					var right = tx + w;
					g.drawImageRegion(bitmap, new RectangleF2(tx, 0.0f, right - tx, canvas.getHeight()), new RectangleF2(0.0f, 0.0f, bitmap.getWidth() - 1, bitmap.getHeight()), 2);
					tx = right;
				}
			}
			else
			{
				// Horizontal strips are stacked from the bottom edge upward. A 100x50 image in
				// 200x120 bounds gives h=100, with strips at top=20 and then top=-80.
				var h = (int)(bitmap.getHeight() * bounds.getWidth() / bitmap.getWidth());
				var g = GraphicsRenderer.createFor(canvas);
				BitmapDecoder.configure(g);
				var tmw = (int)(bounds.getHeight()) / h + 1;
				var ty = bounds.getHeight();
				for (var i = 0; i < tmw; i++)
				{
					var top = ty - h;
					g.drawImageRegion(bitmap, new RectangleF2(0.0f, top, canvas.getWidth(), ty - top), new RectangleF2(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight() - 1), 2);
					ty = top;
				}
			}

			return new TilingBrush(canvas, bounds);
		}

		// For example, baseResolution 1 and scale 0.5 give 2, so each strip is half the canvas
		// dimension. Strips here stretch the image to the full cross dimension without keeping its
		// aspect ratio.
		var scaledResolution = this.getBaseResolution() / scale;
		var canvas = new Bitmap2(MathUtil.toInt((double)bounds.getWidth()), MathUtil.toInt((double)bounds.getHeight()));
		if (this.isVertical())
		{
			int w = MathUtil.toInt(canvas.getWidth() / scaledResolution);
			var g = GraphicsRenderer.createFor(canvas);
			BitmapDecoder.configure(g);
			var tmw = (int)(bounds.getWidth()) / w + 1;
			for (var i = 0; i < tmw; i++)
			{
				float left = w * i;
				var right = left + w;
				g.drawImageRegion(bitmap, new RectangleF2(left, 0.0f, right - left, bounds.getHeight()), new RectangleF2(0.0f, 0.0f, bitmap.getWidth() - 1, bitmap.getHeight()), 2);
			}
		}
		else
		{
			int h = MathUtil.toInt(canvas.getHeight() / scaledResolution);
			var g = GraphicsRenderer.createFor(canvas);
			BitmapDecoder.configure(g);
			var tmw = (int)(bounds.getHeight()) / h + 1;
			for (var i = 0; i < tmw; i++)
			{
				// Strip i spans from height-h*(i+1) downward by h, filling from the bottom edge
				// like the type 1 horizontal branch.
				float top = bounds.getHeight() - h * (i + 1);
				g.drawImageRegion(bitmap, new RectangleF2(0.0f, top, canvas.getWidth(), top + h - top), new RectangleF2(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight() - 1.0f), 2);
			}
		}

		return new TilingBrush(canvas, bounds);
	}

	public double getBaseResolution()
	{
		return this.baseResolution;
	}

	public void setBaseResolution(double value)
	{
		this.baseResolution = value;
	}

	public boolean isVertical()
	{
		return this.vertical;
	}

	public void setVertical(boolean value)
	{
		this.vertical = value;
	}

	void reloadImage() throws Exception
	{
		Canvas2 bitmap = null;
		// The image is decoded from data only when none is cached. With no cached image and no
		// data, nothing changes.
		if (this.image == null && this.getData() != null)
		{
			bitmap = Canvas2.fromStream(new ByteStream(this.getData()));
		}
		else
		{
			bitmap = this.image;
		}

		if (bitmap != null)
		{
			// The image is replaced by a copy at its own width and height.
			this.image = MathUtil.resizeCanvas(bitmap, bitmap.getWidth(), bitmap.getHeight());
		}
	}

	@Override
	protected void finalize() throws Exception
	{
		// Finalization passes false, so the data reference is dropped only on an explicit
		// dispose().
		this.dispose(false);
	}

	@Override
	public void dispose()
	{
		this.dispose(true);
		Disposer.release(this);
	}

	protected void dispose(boolean disposing)
	{
		if (!this.finalized)
		{
			if (disposing)
			{
				if (this.data != null)
				{
					this.data = null;
				}
			}

			this.finalized = true;
		}
	}
}
