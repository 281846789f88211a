/*
 * Composites a source raster onto a destination raster, one pixel at a time, over the area where
 * the two rasters overlap. Each pixel is read as ARGB through the colour models from BaseContext.
 * Source pixels below an alpha limit are skipped. The output depends on the destination alpha:
 * above 25, the inverted source is combined with the destination colour; at 25 or below, the
 * inverted gray level of the source becomes the alpha of a white pixel. useHintAlpha chooses
 * between a hard threshold with opaque results and a weighted source-over blend.
 */
package com.belvovio.viewer.internal.c.a.i.internal.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class ConditionalOperand extends BaseContext
{
	public ConditionalOperand(ColorModel srcColorModel, ColorModel destColorModel,
			RenderingHints hints)
	{
		super(srcColorModel, destColorModel, hints);
	}

	@Override
	public void compose(Raster src, Raster dstIn, WritableRaster dstOut)
	{
		Rectangle dstRect = src.getBounds().intersection(dstIn.getBounds());
		// Passing a null array makes getDataElements allocate a buffer of the model's transfer
		// type; both buffers are then reused for every pixel read and write below.
		Object srcPix = srcModel.getDataElements(0, null);
		Object dstPix = dstModel.getDataElements(0, null);
		int xmax = dstRect.x + dstRect.width;
		int ymax = dstRect.y + dstRect.height;

		if (useHintAlpha)
		{
			for (int x = dstRect.x; x < xmax; x++)
			{
				for (int y = dstRect.y; y < ymax; y++)
				{
					int s = srcModel.getRGB(src.getDataElements(x, y, srcPix));
					// Only pixels with source alpha of 128 or more are written here; no write
					// happens for the others.
					if (((s >> 24) & 0xFF) >= 128)
					{
						int p = dstModel.getRGB(dstIn.getDataElements(x, y, dstPix));
						int na;
						if (((p >> 24) & 0xFF) > 25)
						{
							// An opaque white source inverts to zero RGB, so the result is the
							// destination colour at full alpha.
							int invs = ~s;
							na = invs | p | 0xFF000000;
						}
						else
						{
							int gray = ((s & 0x0000FF) + ((s & 0x00FF00) >> 8) + ((s & 0xFF0000) >> 16)) / 3;
							gray = 255 - gray;
							na = (gray << 24) | 0x00FFFFFF;
						}
						dstOut.setDataElements(x, y, dstModel.getDataElements(na, dstPix));
					}
				}
			}
			return;
		}

		for (int x = dstRect.x; x < xmax; x++)
		{
			for (int y = dstRect.y; y < ymax; y++)
			{
				int s = srcModel.getRGB(src.getDataElements(x, y, srcPix));
				int sa = (s >> 24) & 0xFF;
				if (sa == 0)
				{
					continue;
				}

				int p = dstModel.getRGB(dstIn.getDataElements(x, y, dstPix));
				int pa = (p >> 24) & 0xFF;
				int argb;

				if (pa > 25)
				{
					// do normal alpha compositing
					int invs = ~s | p;
					float sfa = sa / 255.0f;
					float sfr = ((invs & 0xFF0000) >> 16) / 255.0f * sfa;
					float sfg = ((invs & 0x00FF00) >> 8) / 255.0f * sfa;
					float sfb = ((invs & 0x0000FF)) / 255.0f * sfa;
					float pfa = pa / 255.0f;
					float pfr = ((p & 0xFF0000) >> 16) / 255.0f * pfa;
					float pfg = ((p & 0x00FF00) >> 8) / 255.0f * pfa;
					float pfb = ((p & 0x0000FF)) / 255.0f * pfa;

					float osa = sfa;
					float oda = pfa * (1.0f - osa);
					// sa is nonzero in this branch, so ao is above zero and the divisions below
					// cannot divide by zero.
					float ao = osa + oda;
					pfr *= 1.0f - osa;
					pfg *= 1.0f - osa;
					pfb *= 1.0f - osa;
					float r = (sfr + pfr) / ao;
					float g = (sfg + pfg) / ao;
					float b = (sfb + pfb) / ao;
					float a = ao;
					int ia = Math.min(255, Math.round(a * 255.0f));
					int ir = Math.min(255, Math.round(r * 255.0f));
					int ig = Math.min(255, Math.round(g * 255.0f));
					int ib = Math.min(255, Math.round(b * 255.0f));
					argb = (ia << 24) | (ir << 16) | (ig << 8) | ib;
					dstOut.setDataElements(x, y, dstModel.getDataElements(argb, dstPix));
				}
				else
				{
					int gray = ((s & 0x0000FF) + ((s & 0x00FF00) >> 8) + ((s & 0xFF0000) >> 16)) / 3;
					gray = 255 - gray;
					// A black source at alpha 128 gives gray 255 and alpha 255*128/255 = 128, so
					// the result is 0x80FFFFFF.
					int na = ((gray * sa / 255) << 24) | 0x00FFFFFF;
					dstOut.setDataElements(x, y, dstModel.getDataElements(na, dstPix));
				}
			}
		}
	}
}
