/*
 * Checks that TIFF write options form a consistent mix of photometric interpretation, samples per
 * pixel, bits per sample, color map and compression. The constructor copies the core values into
 * fields. The YCbCr checks read further values from the kept options only when validate runs.
 * validate makes two passes, first by photometric value and then by compression code, and stops at
 * the first rule that fails. Each subclass adds a bit-depth rule for compression 6 and 7 and then
 * calls this validate.
 */
package com.belvovio.viewer.internal.c.a.s.c.tiff;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.Int16;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.ported.imaging.runtime.media.tiffenums.TiffCodecType;
import com.belvovio.viewer.internal.ported.imaging.runtime.media.tiffenums.TiffPhotometric;
import com.belvovio.viewer.internal.components.core.shared.impl.jpeg.JpegMarkerException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.ported.imaging.runtime.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;

public class BaseTiffValidator implements TiffValidator {

	protected int[] bitsPerSample;
	protected int photometric;
	protected int extraSamples;
	protected int compression;
	/**
	 * Copied from hasExtraSamples, and together with an extraSamples of 0 it rejects compression 6
	 * and 7.
	 */
	protected boolean unspecifiedData;
	protected int[] colorMap;

	/**
	 * Kept so the YCbCr checks can read subsampling, size, predictor, rows per strip and tile
	 * tags.
	 */
	protected TiffOptions2 options;

	public BaseTiffValidator(TiffOptions2 tiffOptions) {
		if (tiffOptions == null) {
			throw new ArgumentNullException3("options");
		}

		bitsPerSample = tiffOptions.getBitsPerSample();
		photometric = tiffOptions.getPhotometricInterpretation();
		extraSamples = tiffOptions.getExtraSamples();
		compression = tiffOptions.getCompression();
		colorMap = tiffOptions.getColorMap();
		unspecifiedData = tiffOptions.hasExtraSamples();

		options = tiffOptions;
	}

	@Override
	public boolean validate(boolean quiet) {
		boolean res = true;
		// Photometric 0 and 1 need one sample, 2 needs at least three, 3 needs one sample and a
		// matching color map, and 6 needs exactly three. Values without a case fail.
		switch (photometric) {
		case 0:
		case 1:
			if (bitsPerSample.length != 1) {

				if (quiet)
					return false;
				else
					throw new JpegMarkerException("The MinIsWhite or MinIsBlack photometric for TIFF images require samples per pixels to be equal 1.", 5);
			}
			break;
		case 2:
			if (bitsPerSample.length < 3) {

				if (quiet)
					return false;
				else
					throw new JpegMarkerException("The samples per pixel are invalid. Samples per pixels should be at least 3 for RGB images.", 5);
			}
			break;
		case 3: {
			if (bitsPerSample.length != 1) {

				if (quiet)
					return false;
				else
					throw new JpegMarkerException("The palette TIFF images require samples per pixels to be equal 1.", 5);
			}
			int[] colorMap = this.colorMap;
			if (colorMap == null) {
				if (quiet)
					return false;
				else
					throw new JpegMarkerException(
							"The palette TIFF images require ColorMap to be defined. Use ColorMap or Palette property to specify the ColorMap.", 1);
			}

			// The expected length is 3 * 2^bits, with the bit count read as unsigned 16-bit, so 8
			// bits gives 3 * 256 = 768 entries and 4 bits gives 48.
			int expectedColorMapSize = TypeUtil.toInt(3.0 * MathUtils.pow(2.0, (bitsPerSample[0] & 0xFFFF)), 14);
			if (colorMap.length != expectedColorMapSize) {
				if (quiet)
					return false;
				else
					throw new JpegMarkerException(
							"The palette TIFF images require ColorMap length corresponding to the followign formula: 3 * (2**BitsPerSample).", 2);
			}
		}
			break;
		// Photometric 5 returns false in quiet mode. Otherwise it goes on to the compression pass
		// with no error.
		case 5:
			if (quiet)
				return false;
			break;
		case 6: {
			if (bitsPerSample.length != 3) {

				if (quiet)
					return false;
				else
					throw new JpegMarkerException("The samples per pixel are invalid. Samples per pixels should be at least 3 for YCbCr images.", 5);
			}

			// Here we validate YCbCr photometric parameters.
			if (compression != 7 && compression != 6) {
				// Validate the chroma subsampling factors
				int[] subsampleEntries = options.getYCbCrSubsampling();
				// These checks run only when compression is neither 6 nor 7. There must be two
				// factors, each 1, 2 or 4, and the vertical one may not exceed the horizontal one,
				// with the middle && chain grouping the three tests on the second entry. So [2,1]
				// and [2,2] pass, [1,2] fails because 2 > 1, and [3,1] fails.
				if (subsampleEntries.length != 2 || ((subsampleEntries[0] & 0xFFFF) != 1 && (subsampleEntries[0] & 0xFFFF) != 2 && (subsampleEntries[0] & 0xFFFF) != 4)
						|| (subsampleEntries[1] & 0xFFFF) != 1 && (subsampleEntries[1] & 0xFFFF) != 2 && (subsampleEntries[1] & 0xFFFF) != 4
						|| ((subsampleEntries[1] & 0xFFFF) > (subsampleEntries[0] & 0xFFFF))) {
					if (quiet)
						return false;
					else
						throw new JpegMarkerException(
								StringUtil.format("Invalid image subsampling factors for chrominance components. YCbCrSubsampleHoriz ={0}, YCbCrSubsampleVert={1}",
										Integer.valueOf(subsampleEntries[0]), Integer.valueOf(subsampleEntries[1])));
				}

				// By now both factors are 1, 2 or 4, so none of the modulo divisors below can be
				// zero.
				int xSubsampling = subsampleEntries[0];
				int ySubsampling = subsampleEntries[1];

				// Width is read as unsigned 32-bit and must divide by the horizontal factor, so
				// 101 with factor 2 leaves 1 and fails while 100 passes.
				if ((((options.getImageWidth() & 0xFFFFFFFFL) % (xSubsampling & 0xFFFF)) & 0xFFFFFFFFL) != 0) {
					if (quiet)
						return false;
					else
						throw new JpegMarkerException(
								StringUtil.format("Invalid image width={0}. The image width must be integer multiples of YCbCrSubsampleHoriz={1}.", Long.valueOf(options.getImageWidth()), Integer.valueOf(xSubsampling)));
				}

				if ((((options.getImageLength() & 0xFFFFFFFFL) % (ySubsampling & 0xFFFF)) & 0xFFFFFFFFL) != 0) {
					if (quiet)
						return false;
					else
						throw new JpegMarkerException(StringUtil.format("Invalid image height={0}. The image height must be integer multiples of YCbCrSubsampleVert={1}.",
								Long.valueOf(options.getImageLength()), Integer.valueOf(ySubsampling)));
				}

				// Validate predictor
				if (options.getPredictor() == 2/* TiffPredictor.Horizontal */) {
					if (quiet)
						return false;
					else
						throw new JpegMarkerException("The horizontal differencing isn't supported for YCbCr images.");
				}

				// Validate rows per strip
				long rowsPerStrip = options.getRowsPerStrip();
				// A RowsPerStrip of 0xFFFFFFFF, the TIFF default for a single strip, is exempt.
				// Any other value must divide by the vertical factor, so 16 with factor 4 passes
				// and 15 fails.
				if ((rowsPerStrip & 0xFFFFFFFFL) != 0xFFFFFFFFL && (((rowsPerStrip & 0xFFFFFFFFL) % (ySubsampling & 0xFFFF)) & 0xFFFFFFFFL) != 0L) {
					if (quiet)
						return false;
					else
						throw new JpegMarkerException(StringUtil.format("Invalid rows per strip value RowsPerStrip={0}. Rows per strip must be an integer multiple of YCbCrSubsampleVert = {1}",
								Long.valueOf(rowsPerStrip), Integer.valueOf(ySubsampling)));
				}

				// Validate compression
				switch (compression) {
				// Outside compression 6 and 7, YCbCr accepts only codes 1, 5 and 32946.
				case 1:
				case 5:
				case 32946:
					break;
				default:
					if (quiet)
						return false;
					else
						throw new JpegMarkerException(
								StringUtil.format("The compression {0} is not supported fro YCbCr images.", EnumConverter.getName(TiffCodecType.class, compression)));
				}

				// Tags 322 and 323 are the TIFF tile width and length, and only their first value
				// is checked, so a tile width of 17 with factor 2 fails.
				if (options.hasTiles()) {
					// Validate tile width
					int[] values = TypeUtil.cast(options.getTag(322).getValue(), int[].class);
					int tileWidth = values[0];
					if ((tileWidth & 0xFFFF) % (xSubsampling & 0xFFFF) != 0) {
						if (quiet)
							return false;
						else
							throw new JpegMarkerException(StringUtil.format("Invalid image tile width={0}. The image tile width must be integer multiples of YCbCrSubsampleHoriz={1}.",
									Integer.valueOf(tileWidth), Integer.valueOf(xSubsampling)));
					}

					// Validate tile height
					values = TypeUtil.cast(options.getTag(323).getValue(), int[].class);
					int tileHeight = values[0];
					if ((tileHeight & 0xFFFF) % (ySubsampling & 0xFFFF) != 0) {
						if (quiet)
							return false;
						else
							throw new JpegMarkerException(StringUtil.format("Invalid image tile height={0}. The image tile height must be integer multiples of YCbCrSubsampleVert={1}.",
									Integer.valueOf(tileHeight), Integer.valueOf(ySubsampling)));
					}
				}
			}
		}
			break;
		// Any photometric without a case, such as 4, fails, and the message gives its enum name.
		default:
			if (quiet)
				return false;
			else
				throw new JpegMarkerException(StringUtil.format("The Photometric={0} format is not supported at the moment.", EnumConverter.getName(TiffPhotometric.class, photometric)));
		}

		if (res) {
			switch (compression) {
			// These codes add no rule of their own.
			case 1:
			case 5:
			case 8:
			case 32773:
			case 32946:
				break;

			case 2:
			case 3:
			case 4:
			case 32771:
				// check: one sample per pixel, photometric: min-is-black or min-is-white, one
				// bit per sample

				if (bitsPerSample.length != 1) {

					if (quiet)
						return false;
					else
						throw new JpegMarkerException(StringUtil.format("For compression {0} expected 1 sample per pixel.", EnumConverter.getName(TiffCodecType.class, compression)), 3);
				}

				if (photometric != 1 && photometric != 0) {

					if (quiet)
						return false;
					else
						throw new JpegMarkerException(
								StringUtil.format("For compression {0} the photometric should be MinIsWhite or MinIsBlack only.", EnumConverter.getName(TiffCodecType.class, compression)), 4);
				}

				// An 8-bit MinIsBlack image with code 4 passes the photometric pass but fails this
				// one-bit test.
				if ((bitsPerSample[0] & 0xFFFF) != 1) {

					if (quiet)
						return false;
					else
						throw new JpegMarkerException(StringUtil.format("For compression {0} expected 1 bit per sample.", EnumConverter.getName(TiffCodecType.class, compression)), 3);
				}
				break;

			case 6:
			case 7:
				// A palette image (3) or a MinIsWhite one (0) with code 6 or 7 fails here.
				if (photometric != 1 && photometric != 2 && photometric != 6) {
					if (quiet)
						return false;
					else
						throw new JpegMarkerException(
								StringUtil.format("For compression {0} the photometric should be MinIsBlack, RGB or YCbCr only.", EnumConverter.getName(TiffCodecType.class, compression)), 4);
				}
				// Only extra samples whose ExtraSamples value is 0 are rejected, and other values
				// pass.
				if (unspecifiedData && extraSamples == 0) {
					if (quiet)
						return false;
					else
						throw new JpegMarkerException(StringUtil.format("The unspecified data is not supported by {0} compression", EnumConverter.getName(TiffCodecType.class, compression)), 6);
				}
				break;
			// Any code not listed above fails, and EnumConverter names it in the message.
			default:
				if (quiet)
					return false;
				else
					throw new JpegMarkerException(StringUtil.format("The compression {0} is not supported at the moment.", EnumConverter.getName(TiffCodecType.class, compression)));
			}
		}
		return res;
	}

	/**
	 * Appends each value, formatted with "G", plus a comma after "[", then turns the last comma
	 * into ']', so three values give "[a,b,c]". An empty array gives "]", because the opening
	 * bracket is the character replaced.
	 */
	public static String formatArray(int[] arr) {
		MutableString builder = new MutableString("[");
		for (int planeValue : arr) {
			builder.appendString(Int16.formatWithFormat(planeValue, "G"));
			builder.appendChar(',');
		}

		builder.setCharAt(builder.getLength() - 1, ']');
		return builder.toString();
	}

}
