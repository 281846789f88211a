/*
 * Applies its own rule set in place of the base checks: validate never calls the inherited
 * version, so neither the color map nor the per-compression pass is checked. The constructor runs
 * the base constructor, then refuses options whose getPageIndex value is not 0. validate accepts
 * only photometric 0 or 1 with one sample, photometric 2 with 8-bit first three samples, and
 * photometric 3 with one 4- or 8-bit sample, each limited to a short list of compressions. It
 * rejects every other photometric.
 */
package com.belvovio.viewer.internal.c.a.a.c.photometric;

import com.belvovio.viewer.internal.c.a.a.c.tiff.JpegMode;
import com.belvovio.viewer.internal.c.a.a.c.tiff.PhotometricInterpretation;
import com.belvovio.viewer.internal.c.a.a.c.tiff.TiffCompression;
import com.belvovio.viewer.internal.c.a.a.c.misc.NumberFormatter;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions.JpegCodeException;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;

public class BaselineValidator extends BaseValidator {
	/**
	 * The base constructor runs first, so null options fail there before getPageIndex is read.
	 */
	public BaselineValidator(TiffOptions2 options) {
		super(options);

		// Check JpegMode here;
		int jpegMode = options.getPageIndex();
		// A non-zero value always throws, whatever flag validate is later given; JpegMode is used
		// only to format it for the message.
		if (jpegMode != 0) {
			throw new JpegCodeException(StringUtils.format("Invalid photometric validator for {0} TIFF file standard.", new Object[]{NumberFormatter.format(JpegMode.class, jpegMode)}));
		}
	}

	@Override
	public boolean validate(boolean ignoreErrors) {
		int photoInter = photometric;
		int compression = this.compression;
		int[] bps = bitsPerSample;
		boolean ret = true;
		switch (photometric) {
			case 1:
			case 0: {
				// Here ignoreErrors returns false at once instead of setting ret.
				if (bitsPerSample.length != 1) {
					if (ignoreErrors) {
						return false;
					}

					throw new JpegCodeException("The MinIsWhite or MinIsBlack photometric for TIFF images require samples per pixels to be equal 1.", 5);
				} else {
					// 1-bit bi-level data may use compression 1, 2 or 32773.
					if ((bps[0] & 0xffff) == 1) {
						switch (compression) {
							case 32773:
							case 1:
							case 2:
								break;
							// A break here leaves only the inner switch; the outer break still
							// ends the case with ret false.
							default: {
								if (ignoreErrors) {
									ret = false;
									break;
								}

								throw new JpegCodeException(StringUtils.format("Invalid compression {0} for bi-level images. The bi-level images with MinIsWhite or MinIsBlack photometric could only support three compression schemes: {1}, {2} or {3}.", new Object[]{NumberFormatter.format(TiffCompression.class, compression), NumberFormatter.format(TiffCompression.class, 1L), NumberFormatter.format(TiffCompression.class, 2L), NumberFormatter.format(TiffCompression.class, 32773L)}), 4);
							}
						}
					} else if ((bps[0] & 0xffff) == 4 || (bps[0] & 0xffff) == 8) {
						// 4- and 8-bit grayscale may use only compression 1 or 32773.
						switch (compression) {
							case 32773:
							case 1: {
							}
							break;
							default: {
								if (ignoreErrors) {
									ret = false;
									break;
								}

								throw new JpegCodeException(StringUtils.format("Invalid compression {0} for grayscale images. The grayscale images with MinIsWhite or MinIsBlack photometric could only support two compression schemes: {1} or {2}.", new Object[]{NumberFormatter.format(TiffCompression.class, compression), NumberFormatter.format(TiffCompression.class, 1L), NumberFormatter.format(TiffCompression.class, 32773L)}), 4);
							}
						}
					} else {
						// Any other depth, such as 2 or 16 bits, is refused.
						if (ignoreErrors) {
							ret = false;
							break;
						}

						throw new JpegCodeException(StringUtils.format("For photometric {0} expected 1, {1} or {2} bit per sample values.", new Object[]{NumberFormatter.format(PhotometricInterpretation.class, photoInter), 4, 8}), 7);
					}
				}

				break;
			}
			case 2: {
				if (bitsPerSample.length < 3) {
					if (ignoreErrors) {
						ret = false;
						break;
					}

					throw new JpegCodeException("The RGB full color images with RGB photometric require 3 or more samples per pixels.", 5);
				} else if ((bps[0] & 0xffff) == 8 && (bps[1] & 0xffff) == 8 && (bps[2] & 0xffff) == 8) {
					switch (compression) {
						case 32773:
						case 1:
							break;
						default: {
							if (ignoreErrors) {
								ret = false;
								break;
							}

							throw new JpegCodeException(StringUtils.format("Invalid compression {0} for RGB full color images. The RGB full color images with RGB photometric could only support two compression schemes: {1} or {2}.", new Object[]{NumberFormatter.format(TiffCompression.class, compression), NumberFormatter.format(TiffCompression.class, 1L), NumberFormatter.format(TiffCompression.class, 32773L)}), 4);
						}
					}
				} else {
					if (ignoreErrors) {
						ret = false;
						break;
					}

					throw new JpegCodeException(StringUtils.format("Invalid bits per sample values for RGB full color images. For photometric {0} expected [{1}, {1}, {1}] bit per sample values.", new Object[]{NumberFormatter.format(PhotometricInterpretation.class, photometric), 8}), 7);
				}

				break;
			}
			case 3: {
				if (bitsPerSample.length != 1) {
					if (ignoreErrors) {
						ret = false;
						break;
					}

					throw new JpegCodeException("The palette-color images with Palette photometric require samples per pixels to be equal 1.", 5);
				} else if ((bps[0] & 0xffff) == 4 || (bps[0] & 0xffff) == 8) {
					switch (compression) {
						case 32773:
						case 1:
							break;
						default: {
							if (ignoreErrors) {
								ret = false;
								break;
							}

							throw new JpegCodeException(StringUtils.format("Invalid compression {0} for palette-color images. The palette-color images with Palette photometric could only support two compression schemes: {1} or {2}.", new Object[]{NumberFormatter.format(TiffCompression.class, compression), NumberFormatter.format(TiffCompression.class, 1L), NumberFormatter.format(TiffCompression.class, 32773L)}), 4);
						}
					}
				} else {
					if (ignoreErrors) {
						ret = false;
						break;
					}

					throw new JpegCodeException(StringUtils.format("Invalid bits per sample values for palette-color images. For photometric {0} expected {1} or {2} bit per sample values.", new Object[]{NumberFormatter.format(PhotometricInterpretation.class, photoInter), 4, 8}), 7);
				}

				break;
			}
			// Every other photometric, 6 included, is refused; the message lists photometric,
			// compression and bits through formatIntArray.
			default: {
				if (ignoreErrors) {
					ret = false;
					break;
				} else {
					throw new JpegCodeException(StringUtils.format("The TIFF options parameters: photometric {0}, compression {1}, bits per sample {2} don't conform to TIFF Baseline 6.0 standard.", new Object[]{NumberFormatter.format(PhotometricInterpretation.class, photoInter), NumberFormatter.format(TiffCompression.class, compression), formatIntArray(bps)}), 8);
				}
			}
		}
		return ret;
	}
}
