/*
 * Remaps packed palette indices from one palette to another through a 256-entry byte table built
 * in setUp, so writeRows only replaces each source byte with its table entry. setUp requires both
 * palettes. When destinationLevels is 2 it fills the table from buildIndexedBytes; otherwise it
 * matches expanded source colors in the destination palette.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.imaging.color.PaletteLookup;

public final class IndexedPaletteConverter extends PixelConverter
{
	/**
	 * Indexed by a whole source byte; each entry holds 8 / destinationBitsPerPixel remapped
	 * indices packed in the same bit positions.
	 */
	private byte[] lookupTable;

	@Override
	protected void setUp()
	{
		if (this.sourceMap == null)
		{
			throw new ArgumentNullException2("SourcePalette");
		}

		if (this.destinationMap == null)
		{
			throw new ArgumentNullException2("DestinationColorPalette");
		}

		this.lookupTable = new byte[256];

		// With destinationBitsPerPixel 2, max is 4, filledBitCount 4 and itemMaxValue 3, so each
		// byte carries four indices at shifts 6, 4, 2 and 0.
		int max = CharFactory.toInt32(DoubleMath.pow(2.0, this.destinationBitsPerPixel), 14);
		int filledBitCount = 8 / this.destinationBitsPerPixel;
		int itemMaxValue = max - 1;

		if (this.destinationLevels == 2)
		{
			byte[] indexedBytes = buildIndexedBytes(this.indexedConverter, this.destinationSampleModel, this.destinationSampleModel, max, max);

			for (int i = 0; i < 256; i++)
			{
				byte b = 0;
				int itemShift = 8 - this.destinationBitsPerPixel;
				for (int j = 0; j < filledBitCount; j++)
				{
					byte component = indexedBytes[(i >> itemShift) & itemMaxValue];
					component = (byte) ((component & 0xFF) << itemShift);
					b = (byte) (b & 0xFF | component & 0xFF);
					itemShift -= this.destinationBitsPerPixel;
				}

				this.lookupTable[i] = b;
			}
		}
		else
		{
			int[] expandedColors = expandMap(this.sourceMap, this.destinationBitsPerPixel).getColors();
			PaletteLookup destLookup = new PaletteLookup(this.destinationMap);
			int searchedColor;
			int localIndex;
			for (int i = 0; i < 256; i++)
			{
				byte b = 0;
				int itemShift = 8 - this.destinationBitsPerPixel;
				for (int j = 0; j < filledBitCount; j++)
				{
					searchedColor = expandedColors[(i >> itemShift) & itemMaxValue];
					localIndex = destLookup.indexOf(searchedColor);
					// A color whose index lies beyond what the bit depth can hold falls back to
					// the transparency index.
					if (localIndex > itemMaxValue)
					{
						localIndex = this.transparency;
					}
					localIndex = (byte) (localIndex << itemShift);
					b = (byte) (b & 0xFF | localIndex & 0xFF);
					itemShift -= this.destinationBitsPerPixel;
				}
				this.lookupTable[i] = b;
			}
		}
	}

	@Override
	protected void writeRows(byte[] sourcePixels, int sourceWidth, int sourceX, int width, int height, byte[] destinationPixels, int destinationX, int destinationWidth)
	{
		// Counts the bytes the span touches, with sourceX as a bit offset: sourceX 3 and width 5
		// at 2 bits gives 12 / 8 - 0 + 1 = 2 bytes.
		int readPixelsPerLine = (sourceX + width * this.destinationBitsPerPixel - 1) / 8 - (sourceX / 8) + 1;
		for (int j = 0; j < height; j++)
		{
			int iCalc1 = sourceWidth + j * this.lineSize;
			int iCalc2 = destinationX + j * destinationWidth;
			int iCalc3;
			int colorIndex;
			byte index;
			for (int l = 0; l < readPixelsPerLine; l++)
			{
				iCalc3 = iCalc2 + l;
				index = sourcePixels[iCalc1 + l];
				colorIndex = index & 0xFF;
				destinationPixels[iCalc3] = this.lookupTable[colorIndex];
			}
		}
	}
}
