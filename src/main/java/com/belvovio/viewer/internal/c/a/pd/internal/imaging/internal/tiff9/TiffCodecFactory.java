/*
 * Picks the pixel codec for a TIFF frame from the compression code in its options, sets it up with
 * the frame width and sample layout, and returns it to the frame writer. The JPEG branch also
 * changes the options object it was given. Any code not listed ends in an
 * ArgumentOutOfRangeException that names the compression.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9;

import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffpacking.BufferedStripDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffpacking.CcittFaxEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffpacking.DeflateEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffpacking.DirectStripDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffpacking.LzwEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffpacking.StripEncoder;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.enums.CompressionType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values.ShortArrayTagValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values.TiffShortArrayTag;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff8.TiffOptions3;
import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

//\cond

class TiffCodecFactory
{

	public static RasterImageBase create(TiffOptions3 tiffOptions, int width, int height)
	{
        // cases are TIFF compression codes
        switch (tiffOptions.getCompression())
		{
			case 8:// Adobe Deflate
			case 32946:// Deflate
				{
					// The Deflate and LZW branches read only the first entry of the
					// bits-per-sample array and use it as the depth for every sample.
					DeflateEncoder encoder = new DeflateEncoder(tiffOptions, width, height, true);
					encoder.setLimit(tiffOptions.getSamplesPerPixel());
					encoder.setCount(tiffOptions.getBitsPerSample()[0]);
					// Pending is the number of samples in one row. For example, width 100 with 3
					// samples per pixel gives 300.
					encoder.setPending(width * tiffOptions.getSamplesPerPixel());
					return encoder;
				}

			case 5:// LZW
				{
					LzwEncoder lzwEncoder = new LzwEncoder(tiffOptions, width, height);
					// The predictor is passed through setRows as it stands. Samples per pixel and
					// bits per sample are passed as unsigned values.
					lzwEncoder.setRows(tiffOptions.getPredictor());
					lzwEncoder.setCount(TypeHelper.toUnsignedInt(tiffOptions.getSamplesPerPixel(), 8));
					lzwEncoder.setRemaining(TypeHelper.toUnsignedInt(tiffOptions.getBitsPerSample()[0], 8));
					// Columns is the same samples-per-row product as the Deflate pending value, so
					// width 100 with 3 samples gives 300.
					lzwEncoder.setColumns(width * TypeHelper.toUnsignedInt(tiffOptions.getSamplesPerPixel(), 8));
					lzwEncoder.setBlockLength(8);
					return lzwEncoder;
				}

			case 4:// CCITT Group 4
			case 3:// CCITT Group 3
			case 2:// CCITT RLE
				return new CcittFaxEncoder(tiffOptions, width, height);

			case 1:// no compression
				return new DirectStripDecoder(tiffOptions, width, height);

			case 7:// JPEG
				// Rows per strip becomes the full height, so the JPEG data goes out as one strip.
				// The two tags below are stored in the caller's options object, not in a copy.
				tiffOptions.setRowsPerStrip(TypeHelper.toUnsignedLong(height, 9));
				
				TiffShortArrayTag tag = new TiffShortArrayTag(530);
				tag.setValues(new short[] {2, 2});
				
				ShortArrayTagValue pmi = new ShortArrayTagValue(284);
				pmi.setValues(new int[] {1});
				
				tiffOptions.setOptions(tag);
				tiffOptions.setOptions(pmi);
				return new StripEncoder(tiffOptions, width, height);

			case 32773:// PackBits
				return new BufferedStripDecoder(tiffOptions, width, height);

			default:
				// EnumBase.getName turns the numeric compression code into its CompressionType
				// name for the message.
				throw new ArgumentOutOfRangeException(StringUtils.concat(new String[] {"codec not supported - Codec #", EnumBase.getName(CompressionType.class,tiffOptions.getCompression())}));
		}
	}
}
