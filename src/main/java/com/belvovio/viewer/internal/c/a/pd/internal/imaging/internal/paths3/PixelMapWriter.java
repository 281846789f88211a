package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.ImageDataConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.RasterImage2;
import com.belvovio.viewer.internal.imaging.tiff.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

/** 
 Represents object which is used to write a pixel buffer into the data of a raster image.
 
*/
public class PixelMapWriter implements Disposable
{
	/**
	 * Receives the encoded image data only when this writer is disposed.
	 */
	private final RasterImage2 colorMapper;
	private final Bitmap2 pixelBuffer;

	/** 
	 Initializes a new instance of the PixelMapWriter class.
	 
	 @param size The size of the pixel buffer.
	 @param colorMapper The color mapper.
	*/
	public PixelMapWriter(IntSize size, RasterImage2 colorMapper)
	{
		this.colorMapper = colorMapper;
		pixelBuffer = new Bitmap2(size.getWidth(), size.getHeight());
	}

	/** 
	 Processes the pixels region with specified bounds.
	 
	 @param pixels The pixels.
	 @param bounds The bounds.
	*/
	public final void processPixels(int[] pixels, IntRectangle bounds)
	{
		// Pixels go only into the local buffer. The color mapper sees nothing until dispose.
		RasterImage2.setRgbPixels(pixelBuffer, pixels, bounds);
	}

	/** 
	 Writes the buffered pixels to the color mapper as PNG data and releases the pixel buffer.
	 
	*/
	@Override
	public final void dispose()
	{
		// Disposing is the step that publishes the pixels, always with mode 0 and PNG encoding. A
		// writer that is never disposed writes nothing.
		this.writeBuffer(0, ImageFormat2.getPng());
		pixelBuffer.dispose();
	}

	private void writeBuffer(int mode, ImageFormat2 format)
	{
		this.colorMapper.setMode(mode);
		MemoryStream2 stream = new MemoryStream2();
		try
		{
			this.pixelBuffer.save(stream, format);

			this.colorMapper.setData(stream.toArray());
			// The byte conversion runs only when the format is BMP.
			if (format.equals(ImageFormat2.getBmp()))
				this.colorMapper.setData(ImageDataConverter.asBytes(this.colorMapper.getData()));
		}
		finally
		{
			// Releases the stream even if save or setData throws.
			stream.dispose();
		}
	}
}
