/*
 * Converts rows of 16-bit packed pixels into four bytes per pixel. convertDirect reads 5-5-5 words
 * and convertAlternate reads 5-6-5 words. Both scale each field to 0 to 255, pass the three values
 * through a CMYK-style split and write four output bytes. Source rows are found from the inherited
 * scanStride field and destination rows from dstScanSize, each from its own start offset.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class Rgb16Converter extends ConditionalConverter
{
	@Override
	protected void convertDirect(byte[] srcBits, int srcOffs, int scanSize, int width, int height, byte[] dstBits,
								 int dstOffs, int dstScanSize)
	{
		for (int y = 0; y < height; y++)
		{
			int srcScanOffs = srcOffs + y * this.scanStride;
			int dstScanOffs = y * dstScanSize + dstOffs;

			int i = 0;
			for (int x = 0; x < width; x++)
			{
				// Each pixel is two source bytes in little-endian order, low byte first; i
				// advances by 2 per pixel.
				int palColor = (srcBits[srcScanOffs + i] & 255) | ((srcBits[srcScanOffs + i + 1] & 255) << 8);
				byte[] val = new byte[4];
				// The masks are 0x7C00, 0x3E0 and 0x1F, the same 5-bit fields that
				// ColorConverter2.fromRgb555 reads, each scaled by 255/31 and offset by 0.5 before
				// conversion to byte.
				byte argb0 = TypeHelper.toByte(255D / 31D * ((palColor & 31744) >> 10) + 0.5D);
				byte argb1 = TypeHelper.toByte(255D / 31D * ((palColor & 992) >> 5) + 0.5D);
				byte argb2 = TypeHelper.toByte(255D / 31D * (palColor & 31) + 0.5D);
				// All-zero input is handled apart because black would be 1, and every ratio below
				// would divide by 1 - black = 0.
				if ((argb2 & 255) == 0 && (argb1 & 255) == 0 && (argb0 & 255) == 0)
				{
					val[0] = 0;
					val[1] = 0;
					val[2] = 0;
					val[3] = 0;
				}
				else
				{
					if ((argb2 & 255) == 255 && (argb1 & 255) == 255 && (argb0 & 255) == 255)
					{
						val[0] = -1;
						val[1] = -1;
						val[2] = -1;
						val[3] = -1;
					}
					else
					{
						// Components 102, 51 and 204 give cyan 0.6, magenta 0.8, yellow 0.2 and
						// black 0.2; cyanRatio is 0.5, so val[0] = 255 * 0.5 * 0.8 = 102. Since (1
						// - ratio) * (1 - black) equals 1 - channel, the first three bytes
						// reproduce the inputs apart from rounding, and val[3] is the largest of
						// them (204 here).
						double yellow = 1D - (double)(argb2 & 255) / 255;
						double magenta = 1D - (double)(argb1 & 255) / 255;
						double cyan = 1D - (double)(argb0 & 255) / 255;
						double black = MathOps.min(MathOps.min(MathOps.min(1D, cyan), magenta), yellow);
						double cyanRatio = (cyan - black) / (1D - black);
						double magentaRatio = (magenta - black) / (1D - black);
						double yellowRatio = (yellow - black) / (1D - black);
						val[0] = TypeHelper.toByte(MathOps.max(0D, MathOps.min(255D, 255D * (1D - cyanRatio) * (1D - black))));
						val[1] = TypeHelper.toByte(MathOps.max(0D, MathOps.min(255D, 255D * (1D - magentaRatio) * (1D - black))));
						val[2] = TypeHelper.toByte(MathOps.max(0D, MathOps.min(255D, 255D * (1D - yellowRatio) * (1D - black))));
						val[3] = TypeHelper.toByte(MathOps.max(0D, MathOps.min(255D, 255D * (1D - black))));
					}
				}

				for (int component = 0; component < 4; component++)
				{
					dstBits[dstScanOffs++] = val[component];
				}

				i += 2;
			}
		}
	}

	@Override
	protected void convertAlternate(byte[] srcBits, int srcOffs, int scanSize, int width, int height, byte[] dstBits,
									int dstOffs, int dstScanSize)
	{
		for (int y = 0; y < height; y++)
		{
			int srcScanOffs = srcOffs + y * this.scanStride;
			int dstScanOffs = y * dstScanSize + dstOffs;

			int i = 0;
			for (int x = 0; x < width; x++)
			{
				int palColor = (srcBits[srcScanOffs + i] & 255) | ((srcBits[srcScanOffs + i + 1] & 255) << 8);
				byte[] val = new byte[4];
				// The 5-6-5 layout: 0xF800 holds 5 bits at shift 11, 0x7E0 holds 6 bits at shift 5
				// scaled by 255/63, and 0x1F holds the low 5 bits; the rest matches convertDirect.
				byte argb0 = TypeHelper.toByte(255D / 31D * ((palColor & 63488) >> 11) + 0.5D);
				byte argb1 = TypeHelper.toByte(255D / 63D * ((palColor & 2016) >> 5) + 0.5D);
				byte argb2 = TypeHelper.toByte(255D / 31D * (palColor & 31) + 0.5D);
				if ((argb2 & 255) == 0 && (argb1 & 255) == 0 && (argb0 & 255) == 0)
				{
					val[0] = 0;
					val[1] = 0;
					val[2] = 0;
					val[3] = 0;
				}
				else
				{
					if ((argb2 & 255) == 255 && (argb1 & 255) == 255 && (argb0 & 255) == 255)
					{
						val[0] = -1;
						val[1] = -1;
						val[2] = -1;
						val[3] = -1;
					}
					else
					{
						double yellow = 1D - (double)(argb2 & 255) / 255;
						double magenta = 1D - (double)(argb1 & 255) / 255;
						double cyan = 1D - (double)(argb0 & 255) / 255;
						double black = MathOps.min(MathOps.min(MathOps.min(1D, cyan), magenta), yellow);
						double cyanRatio = (cyan - black) / (1D - black);
						double magentaRatio = (magenta - black) / (1D - black);
						double yellowRatio = (yellow - black) / (1D - black);
						val[0] = TypeHelper.toByte(MathOps.max(0D, MathOps.min(255D, 255D * (1D - cyanRatio) * (1D - black))));
						val[1] = TypeHelper.toByte(MathOps.max(0D, MathOps.min(255D, 255D * (1D - magentaRatio) * (1D - black))));
						val[2] = TypeHelper.toByte(MathOps.max(0D, MathOps.min(255D, 255D * (1D - yellowRatio) * (1D - black))));
						val[3] = TypeHelper.toByte(MathOps.max(0D, MathOps.min(255D, 255D * (1D - black))));
					}
				}

				for (int component = 0; component < 4; component++)
				{
					dstBits[dstScanOffs++] = val[component];
				}

				i += 2;
			}
		}
	}
}
