/*
 * Scales pixel alpha by an 8-bit mask laid over a rectangle and leaves the color channels
 * untouched. Each constructor fills the same state: mask bytes, the mask rectangle, a fallback
 * value for pixels outside it, and a blend operation that multiplies alpha by mask/255. Masks come
 * from a resource block (shifted to be relative to the layer bounds), from raw bytes, or from the
 * alpha channel of pixels pulled through a DataLoader. process applies the mask to ARGB pixels,
 * while applyMask computes the same product on a separate alpha array.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.drawing7.DataLoader;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.psd.layer.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.ps.internal.async.AsyncOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.async.AsyncOperations;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.p.AsyncCallback;
import com.belvovio.viewer.internal.c.a.ps.p.AsyncResult;
import com.belvovio.viewer.internal.c.a.ps.p.TypedBase;

public class LayerMaskProcessor implements PixelProcessor
{
	private MaskPixelOperation maskOperation;
	/**
	 * Mask value used for pixels outside the mask rectangle; it is 0 in the byte-array and loader
	 * constructors, which makes those pixels fully transparent.
	 */
	private byte backgroundValue;
	private boolean invertMask;
	private byte[] maskData;
	private Rectangle2 maskBounds;

	public LayerMaskProcessor(ResourceBlock2 block, Rectangle2 bounds)
	{
		this(block, bounds, false);
	}

	public LayerMaskProcessor(ResourceBlock2 block, Rectangle2 bounds, boolean invert)
	{
		// With a null block or empty mask bounds no operation is set, so process and applyMask do
		// nothing.
		if (block != null && !block.getMaskBounds().isEmpty())
		{
			// Converts the mask position to coordinates relative to the given bounds: a mask at
			// left 110 over bounds at left 100 starts at x 10.
			this.maskBounds = new Rectangle2(block.getMaskBounds().getLeft()- bounds.getLeft(),
					block.getMaskBounds().getTop() - bounds.getTop(),
					block.getMaskBounds().getWidth(),
					block.getMaskBounds().getHeight());
			this.invertMask = invert;
			this.maskOperation = new MaskPixelOperation()
			{
				@Override
				public String getDelegateId() { return "Aspose.PSD.FileFormats.Psd.Layers.LayerMaskPartialProcessor.ApplyMaskToPixel(int,byte)"; }

				@Override
				public int blend(int pixelValue, byte maskValue)
				{
					return applyAlphaToPixel(pixelValue, maskValue);
				}
			};
			this.backgroundValue = block.getDefaultColor();
			this.maskData = block.getMaskData();
		}
	}

	public LayerMaskProcessor(byte[] maskData, Rectangle2 maskBounds)
	{
		this.maskBounds = maskBounds;
		this.maskOperation = new MaskPixelOperation()
		{
			@Override
			public String getDelegateId() { return "Aspose.PSD.FileFormats.Psd.Layers.LayerMaskPartialProcessor.ApplyMaskToPixel(int,byte)"; }

			@Override
			public int blend(int pixelValue, byte maskValue)
			{
				return applyAlphaToPixel(pixelValue, maskValue);
			}
		};
		this.backgroundValue = 0;
		this.maskData = maskData;
	}

	public LayerMaskProcessor(DataLoader loader, Rectangle2 maskBounds)
	{
		PixelBuffer buffer = new PixelBuffer();
		this.maskBounds = maskBounds;
		// Pulls the mask pixels synchronously during construction; only their alpha bytes are
		// kept, in the order the buffer returns them.
		loader.loadPartialArgb32Pixels(maskBounds, buffer);
		this.maskOperation = new MaskPixelOperation()
		{
			@Override
			public String getDelegateId() { return "Aspose.PSD.FileFormats.Psd.Layers.LayerMaskPartialProcessor.ApplyMaskToPixel(int,byte)"; }

			@Override
			public int blend(int pixelValue, byte maskValue)
			{
				return applyAlphaToPixel(pixelValue, maskValue);
			}
		};
		this.backgroundValue = 0;
		this.maskData = extractAlphaBytes(buffer.getPixels());
	}

	@Override
	public final void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 start, Point2 end)
	{
		// Skips the work when there is no operation or the mask bytes are missing or empty.
		if (this.maskOperation != null && this.maskData != null && this.maskData.length > 0)
		{
			applyMaskOperation(pixels, pixelsRectangle, this.maskData, this.maskBounds, this.backgroundValue, this.maskOperation, this.invertMask);
		}
	}

	/**
	 Apply mask values to the given alpha values.*/
	public final void applyMask(Rectangle2 area, byte[] alphaValues)
	{
		byte[] maskDataLocal = this.maskData;
		Rectangle2 maskBoundsLocal = this.maskBounds;
		byte background = this.backgroundValue;
		MaskPixelOperation operation = this.maskOperation;
		if (operation == null || maskBoundsLocal.isEmpty())
		{
			return;
		}

		// Pixels in the area but outside this overlap take the background value instead of reading
		// mask bytes.
		Rectangle2 intersection = Rectangle2.intersect(maskBoundsLocal, area);

		for (int left = area.getLeft(); left < area.getRight(); left++)
		{
			for (int top = area.getTop(); top < area.getBottom(); top++)
			{
				// Both arrays are row-major: the area index uses the area width and the mask index
				// uses the mask width, so mask bounds at (10, 20) with width 4 map point (12, 21)
				// to mask index 2 + 1*4 = 6.
				int index = (left - area.getLeft()) + ((top - area.getTop()) * area.getWidth());
				byte value;
				if (left >= intersection.getLeft() && left < intersection.getRight() &&
					top >= intersection.getTop() && top < intersection.getBottom())
				{
					value = maskDataLocal[(left - maskBoundsLocal.getLeft()) + ((top - maskBoundsLocal.getTop()) * maskBoundsLocal.getWidth())];
				}
				else
				{
					value = background;
				}
				// Unsigned product scaled back to 0..255: mask 128 and alpha 200 give 128*200/255
				// = 100.
				alphaValues[index] = (byte)((((int)value) & 0xff) * (((int)alphaValues[index]) & 0xff) / 255);
			}
		}
	}

	private static byte[] extractAlphaBytes(int[] pixels)
	{
		byte[] alphas = new byte[pixels.length];
		for (int i = 0; i < pixels.length; i++)
		{
			// Keeps the top byte of each ARGB pixel, which is its alpha.
			alphas[i] = (byte)((pixels[i] >> 24) & 0xff);
		}
		return alphas;
	}

	private static void applyMaskOperation(int[] pixels, Rectangle2 area, byte[] maskData, Rectangle2 maskBounds, byte background, MaskPixelOperation operation, boolean invert)
	{
		if (maskBounds.isEmpty())
		{
			return;
		}

		Rectangle2 intersection = Rectangle2.intersect(maskBounds, area);
		final int startX = area.getLeft();
		final int startY = area.getTop();

		for (int x = startX; x < area.getRight(); x++)
		{
			for (int y = startY; y < area.getBottom(); y++)
			{
				int index = (x - area.getLeft()) + ((y - area.getTop()) * area.getWidth());
				byte value;
				if (x >= intersection.getLeft() && x < intersection.getRight() &&
					y >= intersection.getTop() && y < intersection.getBottom())
				{
					value = maskData[(x - maskBounds.getLeft()) + ((y - maskBounds.getTop()) * maskBounds.getWidth())];
				}
				else
				{
					value = background;
				}
				// Each pixel goes through the operation separately; with the operation set by the
				// constructors only the alpha byte changes.
				pixels[index] = operation.blend(pixels[index], value);
			}
		}
	}

	private static int applyAlphaToPixel(int pixelValue, byte maskValue)
	{
		// Only alpha is rewritten: pixel 0xFF336699 with mask 0x80 becomes 0x80336699, since
		// 128*255/255 = 128.
		return (((int)(byte)((maskValue & 0xff) * ((pixelValue >> 24) & 0xff) / 255)) & 0xff) << 24 |
				(((int)((byte)((pixelValue >> 16) & 0xff))) & 0xff) << 16 |
				(((int)((byte)((pixelValue >> 8) & 0xff))) & 0xff) << 8 |
				(((int)((byte)(pixelValue & 0xff))) & 0xff);
	}

	/**
	 * Wraps the per-pixel blend so it can run directly or as an asynchronous operation;
	 * blendResult must receive the AsyncResult returned by blendAsync, and it waits for that
	 * result before reading the value the operation pushed.
	 */
	static abstract class MaskPixelOperation extends TypedBase
	{
		public abstract int blend(int pixelValue, byte maskValue);

		public final AsyncResult blendAsync(final int pixelValue, final byte maskValue, AsyncCallback callback, Object state)
		{
			return AsyncOperations.start(new AsyncOperation(this, callback, state)
			{
				@Override
				public void execute()
				{
					MaskPixelOperation.this.pushResult(MaskPixelOperation.this.blend(pixelValue, maskValue));
				}
			});
		}

		public final int blendResult(AsyncResult asyncResult)
		{
			AsyncOperations.await(this, asyncResult);
			return TypeHelper.castTo(peekResult(), int.class).intValue();
		}
	}
}
