/*
 * Converts image samples into output pixel bytes for a raster decoder, using the image XObject's
 * colour space, its decode mapper and optional colorMap ranges. The constructor reads the
 * component count, bits per component and output width, then initFlags chooses between the
 * subclass's encodeCodes (raw codes) and encodeValues (mapped samples). decodeBytes handles
 * one-bit samples packed in a byte, and readRow handles the integer codes of one pixel. Both skip
 * writing any sample inside the colorMap ranges, and for single-component data they reuse
 * lastOutput when the code repeats.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout2;

import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.DeviceGrayColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.DeviceRgbColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.IccBasedColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.IndexedColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ColorMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageWithDecode;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xobject.ImageXObject2;

abstract class AbstractFontDecoder extends RasterDecoder implements RasterStream
{
	protected ColorConverter2 fontDescriptor;
	protected int charCodeSize;
	protected int numCodes;
	/**
	 * Scratch array with one mapped value per component, refilled by decodeBytes and convertCodes
	 * before each encodeValues call.
	 */
	protected double[] codeValues;

	protected double[] tempValues = new double[3];
	protected int lastCode = 0xFF;
	/**
	 * A repeat of lastCode is only recognised while hasLastCode is false; it starts true, so the
	 * first sample always takes the new-colour path and fills lastOutput.
	 */
	protected boolean hasLastCode = true;
	protected int outputSize;
	protected byte[] lastOutput;
	/**
	 * True when the last sample fell inside the colorMap ranges; such a sample writes nothing, and
	 * repeats of the same code stay skipped.
	 */
	protected boolean inRange = false;
	private boolean encodingMismatch = false;
	protected ImageXObject2.DecodeMapper glyphEncoding;
	protected ImageXObject2 fontProgram;
	private boolean needsCustomDecode;
	protected byte[] scratchBytes;
	protected boolean notPerceptual;

	public AbstractFontDecoder(ImageXObject2 fontProgram,
							   int bandHeight, int bandWidth, int sampleBits, int imageType,
							   ImageSource dataSource, ImageWithDecode decoder, ColorMap colorMap, double decodeScale, double decodeOffset)
	{
		super(bandHeight, bandWidth, sampleBits, imageType, dataSource, decoder, colorMap, decodeScale, decodeOffset);
		this.fontProgram = fontProgram;
		this.glyphEncoding = this.fontProgram.getSharedSerializer();
		// An enabled image mask sets the inherited ready flag at construction.
		if (this.fontProgram.getImageMask() != null && this.fontProgram.getImageMask().isEnabled())
		{
			ready = true;
		}

		this.fontDescriptor = this.fontProgram.getColorSpace();
		numCodes = fontProgram.getColorSpace().getComponentCount();
		// hasDelegate() returns a count; when it differs from the colour space's component count,
		// readRow passes the last code as an extra byte through decodeScanlineWith.
		if (numCodes != fontProgram.hasDelegate())
		{
			encodingMismatch = true;
		}

		charCodeSize = fontProgram.getBitsPerComponent().getSize();
		codeValues = new double[numCodes];
		// Indexed pixel formats produce a single output byte per pixel
		if (
			(imageType == 196865) || (imageType == 198659))
		{
			outputSize = 1;
		}
		else
		{
			outputSize = 3;
		}

		// The copy loops read outputSize bytes from each encoder result, so encodeValues and
		// encodeCodes must return at least that many bytes.
		lastOutput = new byte[outputSize];
		// Must run last, because it reads glyphEncoding, charCodeSize and fontDescriptor, which
		// are set above.
		initFlags();
	}

	private void initFlags()
	{
		// Raw codes go to encodeCodes only with the default decode, more than one bit per
		// component, and a device RGB or gray space or an indexed space over device RGB.
		if (glyphEncoding.isDefaultDecode() &&
			charCodeSize != 1)
		{
			if (TypeHelper.isInstance(fontDescriptor, DeviceRgbColorSpace.class) || TypeHelper.isInstance(fontDescriptor, DeviceGrayColorSpace.class))
			{
				needsCustomDecode = true;
			}
			else
			{
				IndexedColorSpace indexed = TypeHelper.castTo(fontDescriptor, IndexedColorSpace.class);
				if (indexed != null &&
					(TypeHelper.isInstance(indexed.getConverter(), DeviceRgbColorSpace.class) || TypeHelper.isInstance(indexed.getConverter(), DeviceRgbColorSpace.class)))
				{
					needsCustomDecode = true;
				}
			}
		}

		// Only ICC-based spaces over device RGB set notPerceptual: true unless the rendering
		// intent's text is exactly "Perceptual", and also true when no intent is given.
		IccBasedColorSpace iccBased = TypeHelper.castTo(fontDescriptor, IccBasedColorSpace.class);
		if (iccBased != null && TypeHelper.isInstance(iccBased.getColorSpace2(), DeviceRgbColorSpace.class))
		{
			if (fontProgram.getRenderingIntent() != null)
			{
				notPerceptual = !"Perceptual".equals(fontProgram.getRenderingIntent().toString());
			}
			else
			{
				notPerceptual = true;
			}
		}
	}

	public void decodeBytes(byte bits, int bitOffset, int count, int outputPos)
	{
		// Walks bit positions from bitOffset down to 8 - count, one output pixel each; for example
		// bitOffset 7 and count 8 visits bits 7 to 0, so each extracted sample is 0 or 1.
		for (int i = bitOffset; i >= (8 - count); i--)
		{
			short gray = (short)(((bits & 0xFF) & (1 << i)) >> (i));

			// Optimization for same color
			if ((gray & 0xFFFF) == (lastCode & 0xFFFF) && !hasLastCode)
			{
				if (!inRange)
				{
					// A full byte of all ones or all zeros with no mask means eight equal pixels,
					// so one fill replaces the per-pixel writes and the method returns early.
					if (count == 8 && !useMask && (((bits & 0xFF) == 0xFF) || ((bits & 0xFF) == 0)))
					{
						fillIfDefault(outputPos, lastOutput[0]);
						return;
					}

					decodeScanline(outputPos, lastOutput);
				}
			}
			else
			{
				// New color
				hasLastCode = false;
				inRange = false;
				lastCode = gray;
				if (colorMap != null)
				{
					// Inclusive test against the first range pair; a sample inside it writes
					// nothing, but outputPos still advances.
					if ((lastCode & 0xFFFF) >= colorMap.getRanges()[0] &&
						(lastCode & 0xFFFF) <= colorMap.getRanges()[1])
					{
						inRange = true;
					}
				}

				if (!inRange)
				{
					codeValues[0] = glyphEncoding.mapSample(gray, 0);
					byte[] rgbValues = encodeValues(codeValues);

					if (count == 8 && !useMask && (((bits & 0xFF) == 0xFF) || ((bits & 0xFF) == 0)))
					{
						fillIfDefault(outputPos, rgbValues[0]);
						for (int k = 0; k < outputSize; k++)
						{
							lastOutput[k] = rgbValues[k];
						}

						return;
					}

					decodeScanline(outputPos, rgbValues);
					for (int k = 0; k < outputSize; k++)
					{
						lastOutput[k] = rgbValues[k];
					}
				}
			}

			outputPos++;
		}
	}

	protected abstract byte[] encodeValues(double[] values);

	protected abstract byte[] encodeCodes(int[] codes);

	@Override
	public final void readRow(int outputPos, int[] codes)
	{
		byte[] rgbValue;

		// With several components the lastCode cache is neither read nor updated, so each call
		// converts afresh.
		if (numCodes != 1)
		{
			inRange = false;
			if (colorMap != null)
			{
				// Every component must fall in its own pair ranges[2i]..ranges[2i+1] for the pixel
				// to be skipped; codes {10, 20} with ranges {0, 15, 0, 15} fail on the second
				// component, so the pixel is written.
				for (int i = 0; i < codes.length; i++)
				{
					if ((codes[i] & 0xFFFF) >= colorMap.getRanges()[i * 2] &&
						(codes[i] & 0xFFFF) <= colorMap.getRanges()[i * 2 + 1])
					{
						inRange = true;
					}
					else
					{
						inRange = false;
						break;
					}
				}
			}

			if (!inRange)
			{
				if (!encodingMismatch)
				{
					decodeScanline(outputPos, convertCodes(codes));
				}
				else
				{
					// The last code is truncated to a byte and passed as a separate argument.
					decodeScanlineWith(outputPos, convertCodes(codes), (byte)codes[(codes.length - 1)]);
				}
			}
		}
		else
		{
			// Optimization for same color
			if ((codes[0] & 0xFFFF) == (lastCode & 0xFFFF) && !hasLastCode)
			{
				if (!inRange)
				{
					decodeScanline(outputPos, lastOutput);
				}
			}
			else
			{
				// New color
				hasLastCode = false;
				inRange = false;
				lastCode = codes[0];

				if (colorMap != null)
				{
					if ((lastCode & 0xFFFF) >= colorMap.getRanges()[0] &&
						(lastCode & 0xFFFF) <= colorMap.getRanges()[1])
					{
						inRange = true;
					}
				}

				if (!inRange)
				{
					rgbValue = convertCodes(codes);

					decodeScanline(outputPos, rgbValue);

					for (int k = 0; k < outputSize; k++)
					{
						lastOutput[k] = rgbValue[k];
					}
				}
			}
		}
	}

	private byte[] convertCodes(int[] codes)
	{
		byte[] rgbValue;

		// Otherwise each code is masked to 16 bits and mapped by its component index, and the
		// shared codeValues array is overwritten on every call.
		if (needsCustomDecode)
		{
			rgbValue = encodeCodes(codes);
		}
		else
		{
			for (int i = 0; i < numCodes; i++)
			{
				codeValues[i] = glyphEncoding.mapSample((codes[i] & 0xFFFF), i);
			}

			rgbValue = encodeValues(codeValues);
		}

		return rgbValue;
	}
}
