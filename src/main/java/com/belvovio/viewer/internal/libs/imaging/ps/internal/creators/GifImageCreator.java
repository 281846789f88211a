/*
 * Builds a single-frame GifImage2 from GifOptions. It picks a palette, packs the header flags from
 * the palette's size, checks the header's color table size against that size, and then derives the
 * frame's bits per pixel. Options of any other type yield null rather than an exception.
 */
package com.belvovio.viewer.internal.libs.imaging.ps.internal.creators;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.Image2;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.drawing7.PaletteHelper;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.GifOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.Z.GifFrame;
import com.belvovio.viewer.internal.libs.imaging.ps.internal.gif.GifImage2;
import com.belvovio.viewer.internal.c.a.ps.internal.gifcommon.GifHeader;
import com.belvovio.viewer.internal.libs.imaging.ps.exceptions.validation.InvalidPaletteException;
import com.belvovio.viewer.internal.libs.imaging.ps.internal.types.TypeHelper;

class GifImageCreator implements Image2
{

	@Override
	public final Image3 create(StreamContainer2 outputStream, ImageOptionsBase imageOptions, int width, int height)
	{
		GifOptions options;
		GifImage2 gifImage = null;
		if ((options = TypeHelper.tryCast(imageOptions, GifOptions.class)) != null)
		{
			ColorPalette2 palette;
			boolean isPaletteSorted = false;
			// With no palette the default one is used and the sorted flag stays false; sorting is
			// read from the options only when a palette is supplied.
			if ((palette = options.getPalette()) == null)
			{
				palette = PaletteHelper.getDefaultPalette();
			}
			else
			{
				isPaletteSorted = options.isPaletteSorted();
			}

			int paletteEntriesCount = palette.getEntriesCount();

			byte flags = GifHeader.packFlags(paletteEntriesCount, true, isPaletteSorted,
					options.getColorResolution());

			// Masking with 65535 keeps the low 16 bits, so 70000 becomes 4464 and -1 becomes
			// 65535.
			GifHeader header = new GifHeader(width & 65535, height & 65535, flags,
					options.getBackgroundColorIndex(), options.getPixelAspectRatio());

			// Rejects a palette whose entry count differs from the table size the header derives
			// from the packed flags; a count of zero skips the check.
			if (header.getColorTableSize() != paletteEntriesCount && paletteEntriesCount > 0)
			{
				throw new InvalidPaletteException("The palette specified should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
			}

			// Finds the smallest power of two, starting at 2, that reaches the entry count, capped
			// at 8 bits: 16 entries give 4 bits, 5 entries give 3 (2, 4, 8), and 2 entries give 1.
			int bitsPerPixel = 1;
			int entriesCountTemp = 2;
			while (entriesCountTemp < palette.getEntriesCount())
			{
				entriesCountTemp <<= 1;
				bitsPerPixel++;
			}

			if (bitsPerPixel > 8)
			{
				bitsPerPixel = 8;
			}

			com.belvovio.viewer.internal.libs.imaging.ps.internal.gifblocks.GifFrameBlock block = new com.belvovio.viewer.internal.libs.imaging.ps.internal.gifblocks.GifFrameBlock(
					0, 0, width & 65535, height & 65535, null, false, options.getInterlaced(),
					(byte) bitsPerPixel);

			// The one block spans the whole image from origin 0,0, and it is passed both in the
			// frame array and as the last argument.
			gifImage = GifImage2.createFromBlocks(header, new GifFrame[]{block}, palette,
					options.hasTrailer(), block);
		}

		return gifImage;
	}
}
