/*
 * Decodes a thumbnail payload: a 28-byte header of big-endian fields, followed either by raw
 * planar colour data (format 0) or by a JPEG stream. decode validates the header and then fills
 * the resource with packed 32-bit ARGB pixels, either through readPalette or by loading the JPEG.
 * Subclasses change the result through the createThumbnailData and readPalette hooks that decode
 * calls.
 */
package com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.imaging.photoshop.ps.exceptions.imaging.ResourceDataException;
import com.belvovio.viewer.internal.imaging.photoshop.ps.fileformats.psd.BaseRecord;
import com.belvovio.viewer.internal.core.render.ps.psd.image.records.ThumbnailResource;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.imagecodec.JpegLoader2;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg.JpegImage2;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageDecoderFactory;
import com.belvovio.viewer.internal.imaging.photoshop.ps.system.io.ByteArrayStream;

public class ThumbnailLoader implements ImageDecoderFactory
{
	/**
	 * The header holds format, width, height, row bytes, total size and compressed size as ints at
	 * offsets 0 to 20, then bits per pixel and planes as shorts at 24 and 26.
	 */
	protected static final int headerSize = 28;

	@Override
	public int getChannelCount()
	{
		return 1036;
	}

	@Override
	public final BaseRecord decode(byte[] bytes)
	{
		ThumbnailResource resource = createThumbnailData();

		if (bytes.length < headerSize)
		{
			throw new ResourceDataException("The thumbnail resource data is corrupted.", resource);
		}

		resource.setFormat(BigEndianBytes.readInt(bytes, 0));

		resource.setWidth(BigEndianBytes.readInt(bytes, 4));
		resource.setHeight(BigEndianBytes.readInt(bytes, 8));

		int rowBytes = BigEndianBytes.readInt(bytes, 12);
		int size = BigEndianBytes.readInt(bytes, 16);
		int compressedSize = BigEndianBytes.readInt(bytes, 20);

		resource.setBitsPerPixel(BigEndianBytes.readShort(bytes, 24));
		resource.setPlanes(BigEndianBytes.readShort(bytes, 26));

		// This check applies to both formats: the declared compressed size may not exceed the
		// bytes that follow the header.
		if (compressedSize > bytes.length - headerSize)
		{
			throw new ResourceDataException("The size after compression overflows the resource data size.", resource);
		}

		// Any format other than 0 is loaded as JPEG only when size is positive; otherwise the
		// record is returned with its header fields and no pixels.
		if (resource.getFormat() == 0)
		{
			// Runs after all the header setters and compares the stored row bytes and total size
			// with what the resource reports through getRowBytes and getImageSize.
			if (rowBytes != resource.getRowBytes())
			{
				throw new ResourceDataException("The width bytes value is incorrect.", resource);
			}

			if (size != resource.getImageSize())
			{
				throw new ResourceDataException("The total size value is incorrect.", resource);
			}

			int pixelCount = resource.getWidth() * resource.getHeight();

			// Raw data must be exactly three bytes per pixel: a 2 x 2 thumbnail needs 12 bytes
			// after the header, 40 bytes in total.
			if (pixelCount * 3 != (bytes.length - headerSize))
			{
				throw new ResourceDataException("The thumbnail color data is corrupted.", resource);
			}

			resource.setPixels(readPalette(bytes, pixelCount));
		}
		else if (size > 0)
		{
			// The stream wraps the whole array and is positioned at the end of the header, where
			// the JPEG data starts.
			ByteArrayStream stream = new ByteArrayStream(bytes);
			stream.seek(headerSize, 0);

			try
			{
				StreamContainer2 source = StreamContainer2.create(stream, stream.getPosition(), true);

				JpegLoader2 jl = new JpegLoader2();
				ImageLoadOptions opt = new ImageLoadOptions();
				opt.setFlag(true);

				JpegImage2 jpegImage = (JpegImage2)jl.load(source, opt);
				try
				{
					resource.setPixels(jpegImage.loadArgb32Pixels(jpegImage.getBounds()));
					resource.setPixelSource(jpegImage.getDataCache());
					jpegImage.setDataStreamContainer(source); //hold the data source
				}
				finally
				{
					// The image is disposed even when reading its pixels fails.
					if (jpegImage != null)
						jpegImage.dispose();
				}
			}
			catch (RuntimeException e)
			{
				// Any RuntimeException from loading or reading the JPEG is rethrown as
				// ResourceDataException, with the partly filled record and the original cause
				// kept.
				throw new ResourceDataException(
						"The contained resource data is not in Jpeg format.", resource, e);
			}
		}

		return resource;
	}

	/**
	 * Treats the data as three consecutive planes of pixelCount bytes and packs pixel i's bytes
	 * from 28 + i, 28 + i + pixelCount and 28 + i + 2 * pixelCount into bits 16-23, 8-15 and 0-7,
	 * with alpha 255.
	 */
	protected int[] readPalette(byte[] bytes, int pixelCount)
	{
		int[] pixels = new int[pixelCount];
		for (int i = 0; i < pixelCount; i++)
		{
			pixels[i] = ((255 << 24) |
					(((int)bytes[headerSize + i] & 0xff) << 16)) | (((int)bytes[headerSize + i + pixelCount] & 0xff) << 8 |
					((int)bytes[headerSize + i + 2 * pixelCount] & 0xff));
		}
		return pixels;
	}

	/**
	 * Hook that supplies the record decode fills; ThumbnailBgrLoader overrides it.
	 */
	protected ThumbnailResource createThumbnailData()
	{
		return new ThumbnailResource();
	}
}
