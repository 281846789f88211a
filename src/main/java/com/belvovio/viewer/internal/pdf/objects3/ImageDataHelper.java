package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.core.formats.visio.pdf.support.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.core.formats.visio.ported.system.io.ByteBuffer2;

public class ImageDataHelper
{
	public static byte[] readImageBytes(AntiDiagonalPaintContext bitmap) throws Exception
	{
		ByteBuffer2 stream = new ByteBuffer2();

		// Raw formats 4, 5 and 8 are kept, and 7 is saved as 5. Any other format is saved with
		// saveWithQuality at quality 100.
		switch( bitmap.getRawFormat() )
		{
			case 4:
			case 5:
			case 8:
				// If the original image data is already in one of the supported formats, use it directly
				bitmap.save(stream, bitmap.getRawFormat());
				break;
			case 7:
				bitmap.save(stream, 5);
				break;
			default:
				bitmap.saveWithQuality(stream, 100);
				break;
		}

		return PdfHelper.streamToByteArray(stream);
	}

	/**
	 * Input that passes the format check is returned unchanged. Otherwise it is decoded and
	 * re-encoded, and a failure inside that attempt yields placeholder bytes instead of an
	 * exception.
	 */
	public static byte[] processImage(byte[] imageData) throws Exception
	{
		if( isSupportedFormat(imageData) )
		{
			// The data is already a valid image of one of the supported formats,
			// so return the buffer directly.

			return imageData;
		}

		try
		{
			AntiDiagonalPaintContext bitmap = new AntiDiagonalPaintContext(imageData);

			try
			{
				return readImageBytes(bitmap);
			}
			finally
			{
				// The bitmap is disposed even when reading fails.
				bitmap.dispose();
			}
		}
		catch( Exception ex )
		{
			// Fall back to a placeholder image when the data cannot be decoded
			return PdfHelper.getNoImageBytes();
		}
	}

	private static boolean isSupportedFormat(byte[] imageData) throws Exception
	{
		// The detected header alone is not enough. The data's structure is checked as well.
		switch( Defaults.getImageFormat(imageData) )
		{
			case 4:
				return isJpeg(imageData);

			case 5:
				return isPng(imageData);

			case 8:
				return isTiff(imageData);

			default:
				return false;
		}
	}

	public static boolean isJpeg(byte[] buffer) throws Exception
	{
		boolean isJpeg = false;
		ByteBuffer2 stream = new ByteBuffer2(buffer);

		try
		{
			BinaryReader reader = new BinaryReader(stream);
			// Skips the two-byte start-of-image marker.
			reader.readUInt16();

			int startMarker = reader.readUInt16();
			while( true )
			{
				// A start-of-frame marker (other than DHT and DAC) before any APPn segment ends the search
				if( (((startMarker & 0xffff) & 0xfff0) == 0xffc0) && ((startMarker & 0xffff) != 0xffc4) && ((startMarker & 0xffff) != 0xffcc) )
				{
					break;
				}

				switch( startMarker )
				{
					// APP0, APP1, APP2, APP13 or APP14 found before any frame marker marks the
					// data as JPEG.
					case 0xffe0:
					case 0xffe1:
					case 0xffe2:
					case 0xffed:
					case 0xffee:
						isJpeg = true;
						break;
					default:
						// The segment length includes its own two bytes. For example, a length of
						// 16 skips 14 more bytes to reach the next marker.
						int length = reader.readUInt16();
						length &= 0xffff;

						stream.seek(length - 2, 1);

						startMarker = reader.readUInt16();
						break;
				}

				if( isJpeg )
				{
					break;
				}
			}
		}
		finally
		{
			if( stream != null )
				stream.close();
		}

		return isJpeg;
	}

	public static boolean isPng(byte[] imageBuffer) throws Exception
	{
		boolean isPng = false;
		String startImageHeaderTag = "";
		String endImageTag = "";

		// Skip the 8-byte PNG signature; the datastream that follows is a series of chunks
		// beginning with an IHDR chunk and ending with an IEND chunk.

		int signatureLength = 8;

		ByteBuffer2 stream = new ByteBuffer2(imageBuffer);
		try
		{
			BinaryReader reader = new BinaryReader(stream);
			stream.setPosition(signatureLength);

			boolean isFirstChunk = true;

			// Loops while at least 8 bytes remain for a chunk's length and type fields.
			while( stream.getPosition() <= (stream.getLength() - 8) )
			{
				long chunkLength = reader.readUInt32();
				String chunkHeader = new String(reader.readChars(4));
				if( isFirstChunk )
				{
					isFirstChunk = false;
					startImageHeaderTag = chunkHeader;
				}
				endImageTag = chunkHeader;

				// Skips the chunk data plus its 4-byte CRC, reading the length as unsigned. For
				// example, IEND has length 0, so 4 bytes are skipped.
				stream.seek((chunkLength & 0xffffffffL) + 4, 1);
			}

			// Check that the first image chunk is IHDR and last is  IEND
			isPng = "IHDR".equals(startImageHeaderTag) && "IEND".equals(endImageTag);
		}
		finally
		{
			if( stream != null )
				stream.close();
		}

		return isPng;
	}

	public static boolean isTiff(byte[] imageBuffer) throws Exception
	{
		return new TiffReader(imageBuffer).isSupported();
	}
}
