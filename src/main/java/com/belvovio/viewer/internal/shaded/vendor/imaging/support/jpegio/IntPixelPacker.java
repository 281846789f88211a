/*
 * Packs rows of 32-bit pixel values into bytes for an ImageEncoder, four bytes per pixel with the
 * high byte first; JpegEncodeHelper uses it for the CMYK and YCCK formats.
 */
package com.belvovio.viewer.internal.shaded.vendor.imaging.support.jpegio;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ScanlineFilter;
import com.belvovio.viewer.internal.jpeg2.ImageEncoder;

class IntPixelPacker extends ImageEncoder
{
	public IntPixelPacker(ScanlineFilter output, PixelFormat2 pixelFormat)
	{
		// Sets the output and pixelFormat fields inherited from ImageEncoder.
		this.output = output;
		this.pixelFormat = pixelFormat;
	}

	@Override
	protected void packRow(int[] block, byte[] dest)
	{
		// dest must hold at least four bytes for each entry of block; for example 0x11223344
		// becomes the bytes 0x11, 0x22, 0x33 and 0x44 at dest[temp] to dest[temp+3].
		int temp = 0;
		for (int i = 0; i < block.length; i++)
		{
			int c = block[i];
			byte b0 = (byte)((c >> 24) & 0xFF);
			byte b1 = (byte)((c >> 16) & 0xFF);
			byte b2 = (byte)((c >> 8) & 0xFF);
			byte b3 = (byte)(c & 0xFF);
			dest[temp++] = b0;
			dest[temp++] = b1;
			dest[temp++] = b2;
			dest[temp++] = b3;
		}
	}
}
