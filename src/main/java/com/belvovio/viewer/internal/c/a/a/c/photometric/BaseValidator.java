/*
 * Checks whether a set of TIFF writing options forms a combination the encoder accepts, by
 * comparing photometric interpretation, bits per sample, compression, color map and YCbCr
 * subsampling. The constructor copies most settings out of TiffOptions2 into protected fields
 * once. validate reads those fields, plus a few values it fetches from the kept options object
 * when it needs them. validate runs two passes in order: a switch on photometric, then, only if
 * that passed, a switch on compression. Each failing rule sets the result to false when
 * ignoreErrors is true and otherwise throws JpegCodeException, usually with a numeric code;
 * subclasses here either check something first and then delegate to this validate, or replace it.
 */
package com.belvovio.viewer.internal.c.a.a.c.photometric;

import com.belvovio.viewer.internal.c.a.a.c.tiff.PhotometricInterpretation;
import com.belvovio.viewer.internal.c.a.a.c.tiff.TiffCompression;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.NumberFormatter;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int16Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions.JpegCodeException;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;

public class BaseValidator implements Validator {
	/**
	 * The sample count is the array length; each element is a bit depth, always read as an
	 * unsigned 16-bit value through & 0xffff.
	 */
	protected int[] bitsPerSample;
	/**
	 * Photometric code; the messages below name 0 and 1 as MinIsWhite or MinIsBlack, 2 as RGB, 3
	 * as palette and 6 as YCbCr.
	 */
	protected int photometric;
	/**
	 * Extra-samples value, consulted only together with hasUnspecifiedData for compressions 6 and
	 * 7.
	 */
	protected int unspecifiedDataMode;
	/**
	 * Compression code; 6 and 7 are the JPEG schemes, which skip the subsampling checks.
	 */
	protected int compression;
	protected boolean hasUnspecifiedData;
	/**
	 * Palette table; for photometric 3 it must hold exactly 3 * 2^bits entries.
	 */
	protected int[] colorMap;
	/**
	 * Kept for the values validate reads directly: subsampling, image size, predictor, rows per
	 * strip and tile tags.
	 */
	protected TiffOptions2 options;

	/**
	 * Rejects null options before any getter runs, then snapshots the settings into the fields.
	 */
	public BaseValidator(TiffOptions2 options) {
		if (options == null) {
			throw new ArgumentNullException2("options");
		}

		bitsPerSample = options.getBitsPerSample();
		photometric = options.getPhotometricInterpretation();
		unspecifiedDataMode = options.getExtraSamples();
		compression = options.getCompressionType();
		colorMap = options.getColorMap();

		hasUnspecifiedData = options.hasExtraSamples();
		this.options = options;
	}

	/**
	 * Returns true when every applicable rule passes. A break inside an if leaves the whole
	 * photometric switch, so with ignoreErrors the first failure ends that pass with ret false and
	 * also skips the compression pass.
	 */
	public boolean validate(boolean ignoreErrors) {
		boolean ret = true;
		switch (photometric) {
			case 1:
			case 0: {
				if (bitsPerSample.length != 1) {
					if (ignoreErrors) {
						ret = false;
						break;
					}

					throw new JpegCodeException("The MinIsWhite or MinIsBlack photometric for TIFF images require samples per pixels to be equal 1.", 5);
				}
				break;
			}
			case 2: {
				// More than three samples also pass this check.
				if (bitsPerSample.length < 3) {
					if (ignoreErrors) {
						ret = false;
						break;
					}

					throw new JpegCodeException("The samples per pixel are invalid. Samples per pixels should be at least 3 for RGB images.", 5);
				}

				break;
			}
			case 3: {
				if (bitsPerSample.length != 1) {
					if (ignoreErrors) {
						ret = false;
						break;
					}

					throw new JpegCodeException("The palette TIFF images require samples per pixels to be equal 1.", 5);
				} else {
					int[] palette = colorMap;
					if (palette == null) {
						if (ignoreErrors) {
							ret = false;
							break;
						}

						throw new JpegCodeException("The palette TIFF images require ColorMap to be defined. Use ColorMap or Palette property to specify the ColorMap.", 1);
					} else {
						// 3 * 2^bitsPerSample entries
						int colors = CharFactory.roundToInt(3.0 * DoubleMath.pow(2.0, bitsPerSample[0] & 0xffff), 14);
						// Example: 8 bits gives 3 * 256 = 768 entries and 4 bits gives 48;
						// roundToInt turns the double from pow back into an int for the exact
						// length comparison.
						if (palette.length != colors) {
							if (ignoreErrors) {
								ret = false;
								break;
							}

							throw new JpegCodeException("The palette TIFF images require ColorMap length corresponding to the followign formula: 3 * (2**BitsPerSample).", 2);
						}
					}
				}

				break;
			}
			case 5: {
				if (ignoreErrors) {
					ret = false;
					break;
				}

				break;
			}
			case 6: {
				// YCbCr requires exactly three samples.
				if (bitsPerSample.length != 3) {
					if (ignoreErrors) {
						ret = false;
						break;
					}

					throw new JpegCodeException("The samples per pixel are invalid. Samples per pixels should be at least 3 for YCbCr images.", 5);
				} else if (compression == 7 || compression == 6) {
					// JPEG compressions need no subsampling checks
				} else {
					int[] yCbCrSubsampling = options.getYCbCrSubsampling();
					// Each factor, read as unsigned 16-bit, must be 1, 2 or 4, and the vertical
					// one may not exceed the horizontal one. Example: {2, 1} and {2, 2} pass, {1,
					// 2} fails because 2 > 1, {3, 1} fails because 3 is not allowed. The length
					// test comes first, so the later comparisons in this condition only run on a
					// two-element array.
					if (yCbCrSubsampling.length != 2 || ((yCbCrSubsampling[0] & 0xffff) != 1 && (yCbCrSubsampling[0] & 0xffff) != 2 && (yCbCrSubsampling[0] & 0xffff) != 4) || ((yCbCrSubsampling[1] & 0xffff) != 1 && (yCbCrSubsampling[1] & 0xffff) != 2 && (yCbCrSubsampling[1] & 0xffff) != 4) || (yCbCrSubsampling[1] & 0xffff) > (yCbCrSubsampling[0] & 0xffff)) {
						if (ignoreErrors) {
							ret = false;
							break;
						}

						throw new JpegCodeException(StringUtils.format("Invalid image subsampling factors for chrominance components. YCbCrSubsampleHoriz ={0}, YCbCrSubsampleVert={1}", new Object[]{yCbCrSubsampling[0], yCbCrSubsampling[1]}));
					}

					int yCbCrSubsampleHoriz = yCbCrSubsampling[0];
					int yCbCrSubsampleVerticl = yCbCrSubsampling[1];

					// Width is read as unsigned 32-bit and must divide evenly by the horizontal
					// factor; width 101 with factor 2 leaves 1 and fails, 100 passes. The factor
					// is already 1, 2 or 4, so the modulo cannot divide by zero.
					if ((((options.getImageWidth() & 0xFFFFFFFFL) % (yCbCrSubsampleHoriz & 0xffff)) & 0xFFFFFFFFL) != 0) {
						if (ignoreErrors) {
							ret = false;
							break;
						}

						throw new JpegCodeException(StringUtils.format("Invalid image width={0}. The image width must be integer multiples of YCbCrSubsampleHoriz={1}.", new Object[]{options.getImageWidth(), yCbCrSubsampleHoriz}));
					}

					long rowsPerStrip;
					// Height gets the same rule against the vertical factor.
					if ((((options.getImageLength() & 0xFFFFFFFFL) % (yCbCrSubsampleVerticl & 0xffff)) & 0xFFFFFFFFL) != 0) {
						if (ignoreErrors) {
							ret = false;
							break;
						}

						throw new JpegCodeException(StringUtils.format("Invalid image height={0}. The image height must be integer multiples of YCbCrSubsampleVert={1}.", new Object[]{options.getImageLength(), yCbCrSubsampleVerticl}));
					} else if (options.getPredictor() == 2) {
						if (ignoreErrors) {
							ret = false;
							break;
						}

						throw new JpegCodeException("The horizontal differencing isn't supported for YCbCr images.");
					} else if (!(((rowsPerStrip = options.getRowsPerStrip()) & 0xFFFFFFFFL) == 4294967295L || (((rowsPerStrip & 0xFFFFFFFFL) % (yCbCrSubsampleVerticl & 0xffff)) & 0xFFFFFFFFL) == 0)) {
						if (ignoreErrors) {
							ret = false;
							break;
						}

						throw new JpegCodeException(StringUtils.format("Invalid rows per strip value RowsPerStrip={0}. Rows per strip must be an integer multiple of YCbCrSubsampleVert = {1}", new Object[]{rowsPerStrip, yCbCrSubsampleVerticl}));
					} else {
						// For non-JPEG YCbCr only compressions 1, 5 and 32946 are accepted, and
						// tiled images must also have tile sizes that match the factors.
						switch (compression) {
							case 1:
							case 5:
							case 32946: {
								if (options.hasTiles()) {
									// Tag 322 holds the tile width, per the message; only its
									// first element is checked, as unsigned 16-bit.
									int tileWidth = CharFactory.cast(options.getTag(322).getValue(), int[].class)[0];
									if ((tileWidth & 0xffff) % (yCbCrSubsampleHoriz & 0xffff) != 0) {
										if (ignoreErrors) {
											ret = false;
											break;
										}

										throw new JpegCodeException(StringUtils.format("Invalid image tile width={0}. The image tile width must be integer multiples of YCbCrSubsampleHoriz={1}.", new Object[]{tileWidth, yCbCrSubsampleHoriz}));
									}

									// Tag 323 holds the tile height and is checked against the
									// vertical factor the same way.
									int tileHeight = CharFactory.cast(options.getTag(323).getValue(), int[].class)[0];
									if ((tileHeight & 0xffff) % (yCbCrSubsampleVerticl & 0xffff) != 0) {
										if (ignoreErrors) {
											ret = false;
											break;
										}

										throw new JpegCodeException(StringUtils.format("Invalid image tile height={0}. The image tile height must be integer multiples of YCbCrSubsampleVert={1}.", new Object[]{tileHeight, yCbCrSubsampleVerticl}));
									}
								}
							}
							// The breaks in the tile checks leave only this inner switch; the
							// break after it then ends the YCbCr case with ret false.
							break;
								default:
									if (ignoreErrors) {
										ret = false;
										break;
									}
									throw new JpegCodeException(StringUtils.format("The compression {0} is not supported fro YCbCr images.", new Object[]{NumberFormatter.format(TiffCompression.class, compression)}));
						}
					}
				}

				break;
			}
			default: {
				if (ignoreErrors) {
					ret = false;
					break;
				}

				throw new JpegCodeException(StringUtils.format("The Photometric={0} format is not supported at the moment.", new Object[]{NumberFormatter.format(PhotometricInterpretation.class, photometric)}));
			}
		}

		// The compression pass runs only when the photometric pass succeeded, so with ignoreErrors
		// the first failing pass decides the result.
		if (ret) {
			switch (compression) {
				case 32946:
				case 8:
				case 32773:
				case 5:
				// These compressions need no further checks here.
				case 1: {
					break;
				}
				case 32771:
				case 4:
				case 3:
				case 2:
					// Compressions 2, 3, 4 and 32771 accept only one sample of exactly 1 bit with
					// photometric 0 or 1.
					if (bitsPerSample.length != 1) {
						if (ignoreErrors) {
							ret = false;
							break;
						}

						throw new JpegCodeException(StringUtils.format("For compression {0} expected 1 sample per pixel.", new Object[]{NumberFormatter.format(TiffCompression.class, compression)}), 3);
					} else if (photometric != 1 && photometric != 0) {
						if (ignoreErrors) {
							ret = false;
							break;
						}

						throw new JpegCodeException(StringUtils.format("For compression {0} the photometric should be MinIsWhite or MinIsBlack only.", new Object[]{NumberFormatter.format(TiffCompression.class, compression)}), 4);
					} else if ((bitsPerSample[0] & 0xffff) != 1) {
						if (ignoreErrors) {
							ret = false;
							break;
						}

						throw new JpegCodeException(StringUtils.format("For compression {0} expected 1 bit per sample.", new Object[]{NumberFormatter.format(TiffCompression.class, compression)}), 3);
					}

					break;
				case 6:
				case 7:
					// JPEG compressions accept only photometric 1, 2 or 6, and refuse extra
					// samples whose mode is 0.
					if (photometric != 1 && photometric != 2 && photometric != 6) {
						if (ignoreErrors) {
							ret = false;
							break;
						}

						throw new JpegCodeException(StringUtils.format("For compression {0} the photometric should be MinIsBlack, RGB or YCbCr only.", new Object[]{NumberFormatter.format(TiffCompression.class, compression)}), 4);
					} else if (hasUnspecifiedData && unspecifiedDataMode == 0) {
						throw new JpegCodeException(StringUtils.format("The unspecified data is not supported by {0} compression", new Object[]{NumberFormatter.format(TiffCompression.class, compression)}), 6);
					}
					break;
				// Any compression not listed above is refused.
				default: {
					if (ignoreErrors) {
						ret = false;
						break;
					}

					throw new JpegCodeException(StringUtils.format("The compression {0} is not supported at the moment.", new Object[]{NumberFormatter.format(TiffCompression.class, compression)}));
				}
			}
		}

		return ret;
	}

	/**
	 * Builds bracketed, comma-separated text for error messages: each element goes through
	 * Int16Utils.compare with "G" and gets a trailing comma, then the last comma is overwritten
	 * with ']'. For {8, 8, 8} the third comma becomes the closing bracket.
	 */
	public static String formatIntArray(int[] arr) {
		TextBuffer sb = new TextBuffer("[");
		for (int item : arr) {
			sb.append(Int16Utils.compare(item, "G"));
			sb.appendChar(',');
		}

		sb.setCharAt(sb.getLength() - 1, ']');
		return sb.toString();
	}
}
