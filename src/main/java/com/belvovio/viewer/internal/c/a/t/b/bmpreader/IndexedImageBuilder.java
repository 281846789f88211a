/*
 * Renders one frame onto a BufferedImage sized to the logical screen. Multi-frame sources get an
 * image from BufferedImageFactory, and single frames get an indexed image whose IndexColorModel
 * comes from PaletteFactory. The frame's pixels are then written at its left/top offset with
 * setRGB.
 */
package com.belvovio.viewer.internal.c.a.t.b.bmpreader;

import com.belvovio.viewer.internal.graphics.core.formats.common.awt.BufferedImageFactory;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.c.a.t.b.gif.GifImage2;
import com.belvovio.viewer.internal.gif.blocks4.ImageBlock;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;

class IndexedImageBuilder
{


	private final GifImage2 source;
	private final VersionedList<ImageBlock> frames;
	private final boolean multiFrame;
	private final PaletteFactory paletteBuilder;

	IndexedImageBuilder(GifImage2 source, VersionedList<ImageBlock> frames, boolean multiFrame,
			PaletteFactory paletteBuilder)
	{
		this.source = source;
		this.frames = frames;
		this.multiFrame = multiFrame;
		this.paletteBuilder = paletteBuilder;
	}

	public int getBackgroundRgb()
	{
		// Returns one of two fixed values, chosen by the multiFrame flag given at construction.
		return multiFrame ? 2498570 : 198659;
	}


	public BufferedImage getImage(int imageIndex)
	{
		ImageBlock imageBlock = frames.getAt(imageIndex);
		// Works on a copy of the block's pixels, so the per-pixel writes below never touch the
		// block's own data.
		int[] pixels = imageBlock.loadPixelsCopy(imageBlock.getBounds());

		java.awt.image.BufferedImage resultImage = null;
		boolean isIndexedImage = false;

		if (multiFrame)
		{
			resultImage = BufferedImageFactory.createImage(source.getWidth(), source.getHeight(),
					2498570);
		}
		else
		{
			IndexColorModel colorModel = paletteBuilder.createColorModel(imageIndex);
			int w = source.getWidth();
			int h = source.getHeight();
			WritableRaster raster = colorModel.createCompatibleWritableRaster(w, h);
			resultImage = new BufferedImage(colorModel, raster, false, null);
			isIndexedImage = true;
		}

		int justATransparentColor = ArgbColor.withAlpha(0, ArgbColor.transparentBase()).getArgb();

		int y1 = imageBlock.getTop();
		int y2 = y1 + imageBlock.getHeight();
		int x1 = imageBlock.getLeft();
		int x2 = x1 + imageBlock.getWidth();

		for (int yy = y1; yy < y2; yy++)
		{
			for (int xx = x1; xx < x2; xx++)
			{
				// Maps screen coordinates to the block's row-major array. For example, with left
				// 2, top 1 and width 3, pixel (4, 2) maps to 2 + 1 * 3 = 5.
				int inBlockId = (xx - x1) + (yy - y1) * imageBlock.getWidth();
				// A pixel value of -1 becomes the transparent color only on non-indexed images. On
				// indexed images, setRGB converts each ARGB value through the IndexColorModel to a
				// palette entry.
				if (pixels[inBlockId] == -1 && !isIndexedImage)
				{
					resultImage.setRGB(xx, yy, justATransparentColor);
				}
				else
				{
					resultImage.setRGB(xx, yy, pixels[inBlockId]);
				}
			}
		}

		return resultImage;
	}
}
