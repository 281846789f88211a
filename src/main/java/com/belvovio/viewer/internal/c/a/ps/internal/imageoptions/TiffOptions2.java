/*
 * Holds the settings and tag set for writing one TIFF image, keyed by numeric tag id. Each
 * property getter or setter reads or writes one entry through a small set of typed helpers (short,
 * long, byte, rational, ASCII). Those helpers go through getOrCreateTag and addTag, which keep the
 * id map and the ordered list in step. Getters fall back to fixed defaults when a tag is absent.
 * isValid and validate run the same photometric, sample-count and compression rules: the first
 * returns false, the second throws on the first broken rule.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.imageoptions;

import com.belvovio.viewer.internal.lib.core.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.lib.core.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.lib.core.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.lib.core.ps.internal.tiffenums.TiffCompressions;
import com.belvovio.viewer.internal.lib.core.ps.internal.tiffenums.TiffExtraSamples;
import com.belvovio.viewer.internal.lib.core.ps.internal.tiffenums.TiffFillOrders;
import com.belvovio.viewer.internal.lib.core.ps.internal.tiffenums.TiffNewSubfileTypes;
import com.belvovio.viewer.internal.lib.core.ps.internal.tiffenums.TiffOrientations;
import com.belvovio.viewer.internal.lib.core.ps.internal.tiffenums.TiffPhotometrics;
import com.belvovio.viewer.internal.lib.core.ps.internal.tiffenums.TiffPlanarConfigs;
import com.belvovio.viewer.internal.lib.core.ps.internal.tiffenums.TiffPredictors;
import com.belvovio.viewer.internal.lib.core.ps.internal.tiffenums.TiffResolutionUnits;
import com.belvovio.viewer.internal.lib.core.ps.internal.tiffenums.TiffT4Options;
import com.belvovio.viewer.internal.lib.core.ps.internal.tiffenums.TiffThresholds;
import com.belvovio.viewer.internal.lib.core.ps.internal.tagfactories.AsciiArrayTagFactory;
import com.belvovio.viewer.internal.lib.core.ps.internal.tagfactories.ByteArrayTagFactory;
import com.belvovio.viewer.internal.lib.core.ps.internal.tagfactories.LongArrayTagFactory;
import com.belvovio.viewer.internal.lib.core.ps.internal.tagfactories.RationalArrayTagFactory;
import com.belvovio.viewer.internal.lib.core.ps.internal.tagfactories.ShortArrayTagFactory;
import com.belvovio.viewer.internal.lib.core.ps.internal.factorybase.TagFactory;
import com.belvovio.viewer.internal.lib.core.ps.internal.tiffvalues.AsciiArrayValue;
import com.belvovio.viewer.internal.lib.core.ps.internal.tiffvalues.ByteArrayValue;
import com.belvovio.viewer.internal.lib.core.ps.internal.tiffvalues.IgnoredTagValue;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffvalues.LongArrayValue;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffvalues.RationalArrayValue;
import com.belvovio.viewer.internal.lib.core.ps.internal.tiffvalues.UndefinedArrayValue;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffvalues.UnsignedShortArrayValue;
import com.belvovio.viewer.internal.lib.core.ps.internal.drawing2.ColorHelper;
import com.belvovio.viewer.internal.lib.core.ps.internal.drawing2.ColorPalette2;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ImageOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.PixelDensity;
import com.belvovio.viewer.internal.lib.core.ps.internal.palette.IColorPalette;
import com.belvovio.viewer.internal.c.a.ps.internal.fractions.LongFraction;
import com.belvovio.viewer.internal.c.a.ps.internal.fractions.TiffTagEntry;
import com.belvovio.viewer.internal.lib.core.ps.internal.util.TypeHelper;
import com.belvovio.viewer.internal.lib.core.ps.internal.tiffexceptions.TiffOptionsException;
import com.belvovio.viewer.internal.lib.core.ps.framework.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.lib.core.ps.framework.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.lib.core.ps.framework.EnumBase;

/**
 * Tag entries live both in a map for lookup by id and in a list that fixes their order. The only
 * methods that touch these collections directly are addTag, removeTag and setTags, and each of
 * them updates both together.
 */
public class TiffOptions2 extends ImageOptions {
	/**
	 * Maps a tag id to its current entry. It holds at most one entry per id, and each value is
	 * also present in tagList.
	 */
	private final Dictionary2<Integer, TiffTagEntry> tagMap = new Dictionary2<>();
	/**
	 * Holds the same entries as tagMap, in the order they were first added. A replacement keeps
	 * the position of the entry it replaces.
	 */
	private final EntryIterable<TiffTagEntry> tagList = new EntryIterable<>();
	/**
	 * Returned and set as a plain int with no checks. The preset constructor overwrites it with
	 * its second argument.
	 */
	private int byteOrder = 18761;
	/**
	 * Passed to the palette built by toPalette. It changes only when setPalette succeeds or when
	 * the copy constructor runs.
	 */
	private boolean paletteFlag;

	/**
	 * Builds defaults from a preset number. Every preset first gets photometric 0. The switch then
	 * sets compression, and for some presets photometric and bits per sample as well. For example,
	 * preset 3 ends with compression 5, photometric 2, bits {8,8,8,8}, samples per pixel 4 and
	 * extra samples 2.
	 */
	public TiffOptions2(int preset, int options) {
		// Set before the switch so that presets not listed, and those that set only compression,
		// keep photometric 0. Together with the default single 1-bit sample this passes
		// checkConsistency.
		setPhotometric(0);
		// No case is a range check. Any preset not listed leaves only the photometric tag, and the
		// cases after 7 end without a break because nothing follows them.
		switch (preset) {
		case 1:
			setCompression(5);
			break;
		case 2:
			setCompression(5);
			setPhotometric(2);
			setBitsPerSample(new int[] { 8, 8, 8 });
			break;
		case 3:
			setCompression(5);
			setPhotometric(2);
			setBitsPerSample(new int[] { 8, 8, 8, 8 });
			setExtraSamples(2);
			break;
		case 12:
			setPhotometric(2);
			setBitsPerSample(new int[] { 8, 8, 8 });
			break;
		case 13:
			setPhotometric(2);
			setBitsPerSample(new int[] { 8, 8, 8, 8 });
			setExtraSamples(2);
			break;
		case 4:
			setCompression(3);
			break;
		case 8:
			setCompression(2);
			break;
		case 9:
			setCompression(7);
			setPhotometric(2);
			setBitsPerSample(new int[] { 8, 8, 8 });
			break;
		case 5:
			setCompression(4);
			break;
		case 10:
			setCompression(7);
			setPhotometric(6);
			setBitsPerSample(new int[] { 8, 8, 8 });
			break;
		case 6:
			setCompression(8);
			break;
		case 7:
			setCompression(8);
			setPhotometric(2);
			setBitsPerSample(new int[] { 8, 8, 8 });
		}
		// Assigned after the setters run. None of them reads byteOrder, so the order does not
		// affect the tags.
		byteOrder = options;
	}

	/**
	 * Same as the two-argument constructor with the default byte order value 18761.
	 */
	public TiffOptions2(int preset) {
		this(preset, 18761);
	}

	/**
	 * Tags are copied, each deep-cloned, along with the byte order and paletteFlag.
	 */
	public TiffOptions2(TiffOptions2 options) {
		// A null source is rejected before any state is copied.
		if (options == null) {
			throw new ArgumentNullException("options");
		} else {
			if (options.tagList != null) {
				var tags = new TiffTagEntry[0];
				// Each entry is deep-cloned on the way in, so later edits to the copy's entries do
				// not reach the source's entries. The order of the source's list is kept.
				addTagsInternal(options.tagList.toArray(tags));
			}
			this.byteOrder = options.byteOrder;
			this.paletteFlag = options.paletteFlag;
		}
	}

	/**
	 * Each entry is deep-cloned through addTagsInternal. A null element fails with a
	 * NullPointerException when deepClone is called on it. Duplicate ids keep the last entry, at
	 * the position of the first.
	 */
	public TiffOptions2(TiffTagEntry[] tags) {
		if (tags == null) {
			throw new ArgumentNullException("tags");
		} else {
			addTagsInternal(tags);
		}
	}

	/**
	 * Runs the consistency rules in silent mode, so a broken rule gives false instead of an
	 * exception.
	 */
	public boolean isValid() {
		return checkConsistency(true);
	}

	public String getArtist() {
		return getStringTag(315);
	}

	public void setArtist(String value) {
		setStringTag(315, value);
	}

	public boolean hasTag(int tag) {
		return tagMap.containsKey(Integer.valueOf(tag));
	}

	public int getByteOrder() {
		return byteOrder;
	}

	public void setByteOrder(int order) {
		byteOrder = order;
	}

	public int[] getBitsPerSample() {
		// A missing tag gives {1}, a single 1-bit sample. Other stored arrays are returned as they
		// are, except in the RGB padding case below.
		int[] bitsPerSample = this.getIntTag(258);
		if (bitsPerSample == null) {
			bitsPerSample = new int[]{1};
		} else if (bitsPerSample.length < (this.getSamplesPerPixel() & '\uffff') && this.getPhotometric() == 2) {
			int[] expanded = new int[this.getSamplesPerPixel() & '\uffff'];
			System.arraycopy(bitsPerSample, 0, expanded, 0, bitsPerSample.length);
			// The number of values in the extra-samples tag decides how many trailing slots get 8
			// bits. With no such tag, or a tag of another type, the added slots stay 0.
			TiffTagEntry extraSamplesTag = this.getTag(338);
			int extraCount = 0;
			if (TypeHelper.isInstance(extraSamplesTag, UnsignedShortArrayValue.class)) {
				UnsignedShortArrayValue extraSamplesTiffValue = TypeHelper.safeCast(extraSamplesTag, UnsignedShortArrayValue.class);
				if (extraSamplesTiffValue.getValues() != null) {
					extraCount = extraSamplesTiffValue.getValues().length;
				}
			}

			// trailing extra samples get 8 bits each
			for(int i = extraCount; i > 0; --i) {
				expanded[expanded.length - i] = 8;
			}

			bitsPerSample = expanded;
		}

		return bitsPerSample;
	}

	/**
	 * Rejects null and empty arrays before anything is stored, so the two tags below are always
	 * written as a pair.
	 */
	public void setBitsPerSample(int[] value) {
		if (value == null) {
			throw new ArgumentNullException("value");
		} else if (value.length == 0) {
			throw new ArgumentOutOfRangeException("value", "At least single array value must be specified.");
		} else {
			this.setIntTag(258, value);
			// Samples per pixel always follows the array length. It is written with no enum check
			// because the type argument is null.
			this.setCheckedIntTag(277, (ClrType)null, value.length & '\uffff');
		}
	}

	public int getCompression() {
		// Defaults to 1 when absent. The value is masked to 16 unsigned bits.
		return this.getIntTagOrDefault(259, 1) & '\uffff';
	}

	public void setCompression(int compression) {
		this.setCheckedIntTag(259, TypeHelper.typeOf(TiffCompressions.class), compression);
	}

	public String getCopyright() {
		return this.getStringTag(33432);
	}

	public void setCopyright(String value) {
		this.setStringTag(33432, value);
	}

	public int[] getColorMap() {
		return this.getIntTag(320);
	}

	/**
	 * The checks run in this order: null, samples per pixel must be 1, total bits must be
	 * non-zero, then the length rule. A failure at any step leaves the stored map unchanged.
	 */
	public void setColorMap(int[] colorMap) {
		if (colorMap == null) {
			throw new ArgumentNullException("value");
		} else if ((this.getSamplesPerPixel() & '\uffff') != 1) {
			throw new InvalidOperationException("TiffImageException: The color map may be defined for samples per pixel equal to 1 only.");
		} else {
			int totalBits = this.getTotalBitsPerSample();
			if (totalBits == 0) {
				throw new InvalidOperationException("TiffImageException: The bits per sample are not defined.");
			} else {
				// The length is 3 times 2 to the power of the total bits. For example, 8 bits
				// requires 768 values and 4 bits requires 48.
				int expectedLength = (int)(3.0D * MathUtils.pow(2.0D, (double)totalBits));
				if (colorMap.length != expectedLength) {
					throw new ArgumentOutOfRangeException("value", "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
				} else {
					this.setIntTag(320, colorMap);
				}
			}
		}
	}

	@Override
	public IColorPalette getPalette() {
		return this.toPalette();
	}

	@Override
	public void setPalette(IColorPalette palette) {
		// A null or empty palette removes the color-map tag and leaves paletteFlag unchanged.
		if (palette != null && palette.getEntriesCount() != 0) {
			int[] entries = palette.getEntries();
			int entriesCount = palette.getEntriesCount();
			int totalBits = this.getTotalBitsPerSample();
			if (totalBits == 0) {
				throw new InvalidOperationException("TiffImageException: The bits per sample are not defined. Please specify the BitsPerSample first.");
			} else {
				// The table has one slot per possible pixel value. For example, 2 total bits give
				// paletteSize 4 and a 12-int color map.
				int paletteSize = (int)MathUtils.pow(2.0D, (double)totalBits);
				int[] colorMap = new int[3 * paletteSize];
				// Entries beyond paletteSize are dropped. Slots with no entry stay 0, which gives
				// black.
				int copyCount = MathUtils.min(entriesCount, paletteSize);

				// color map stores all red values, then all green, then all blue
				for(int i = 0; i < copyCount; ++i) {
					int argb = entries[i];
					int red = argb >> 16 & 255;
					int green = argb >> 8 & 255;
					int blue = argb & 255;
					// Each ARGB entry is split into 0..255 channels, and alpha is ignored. For
					// entry 1 with paletteSize 4, red goes to index 1, green to index 5 and blue
					// to index 9.
					colorMap[i] = (byte)red & 255;
					colorMap[i + paletteSize] = (byte)green & 255;
					colorMap[i + 2 * paletteSize] = (byte)blue & 255;
				}

				// setColorMap checks again that samples per pixel is 1. It throws before
				// paletteFlag is updated, so a rejected palette leaves the flag as it was.
				this.setColorMap(colorMap);
				this.paletteFlag = palette.getPaletteFlag();
			}
		} else {
			this.removeTag(320);
		}

	}

	public String getDateTime() {
		return this.getStringTag(306);
	}

	public void setDateTime(String value) {
		this.setStringTag(306, value);
	}

	public String getDocumentName() {
		return this.getStringTag(269);
	}

	public void setDocumentName(String value) {
		this.setStringTag(269, value);
	}

	public int getExtraSamples() {
		// Defaults to 0 when absent. Only the first stored value is read, even though presets
		// store a single value.
		return this.getIntTagOrDefault(338, 0) & '\uffff';
	}

	public void setExtraSamples(int value) {
		this.setCheckedIntTag(338, TypeHelper.typeOf(TiffExtraSamples.class), value);
	}

	public int getFillOrder() {
		return this.getIntTagOrDefault(266, 1) & '\uffff';
	}

	public void setFillOrder(int value) {
		this.setCheckedIntTag(266, TypeHelper.typeOf(TiffFillOrders.class), value);
	}

	public int[] getHalftoneHints() {
		return this.getIntTag(321);
	}

	/**
	 * Exactly two values are required. Anything else is rejected before any tag is written.
	 */
	public void setHalftoneHints(int[] value) {
		if (value == null) {
			throw new ArgumentNullException("value");
		} else if (value.length != 2) {
			throw new ArgumentOutOfRangeException("value", "Halftone hints array length must be equal to 2.");
		} else {
			this.setIntTag(321, value);
		}
	}

	public String getImageDescription() {
		return this.getStringTag(270);
	}

	public void setImageDescription(String value) {
		this.setStringTag(270, value);
	}

	public String getInkNames() {
		return this.getStringTag(333);
	}

	public void setInkNames(String value) {
		this.setStringTag(333, value);
	}

	public String getMake() {
		return this.getStringTag(271);
	}

	public void setMake(String value) {
		this.setStringTag(271, value);
	}

	public int[] getMaxSampleValue() {
		// Stored values are returned as they are. Defaults are computed only when tag 281 is
		// absent.
		int[] maxValues = this.getIntTag(281);
		if (maxValues == null) {
			int[] bitsPerSample = this.getBitsPerSample();
			maxValues = new int[bitsPerSample.length];

			for(int i = 0; i < bitsPerSample.length; ++i) {
				// The default is 2 to the power of that sample's bits, minus 1. For example, 8
				// bits give 255, and the default single 1-bit sample gives 1.
				maxValues[i] = TypeHelper.toUInt16(TypeHelper.toInt32(Double.valueOf(MathUtils.pow(2.0D, (double)(bitsPerSample[i] & '\uffff'))), 14) - 1, 9);
			}
		}

		return maxValues;
	}

	public void setMaxSampleValue(int[] value) {
		if (value == null) {
			throw new ArgumentNullException("value");
		} else if (value.length != TypeHelper.toUInt16(Integer.valueOf(this.getSamplesPerPixel()), 8)) {
			throw new ArgumentOutOfRangeException("value", "The array length must correspond to the samples per pixel count.");
		} else {
			this.setIntTag(281, value);
		}
	}

	public int[] getMinSampleValue() {
		int[] minValues = this.getIntTag(280);
		if (minValues == null) {
			// The default is an array of zeros with one slot per sample.
			minValues = new int[this.getSamplesPerPixel()];
		}

		return minValues;
	}

	public void setMinSampleValue(int[] value) {
		if (value == null) {
			throw new ArgumentNullException("value");
		} else if (value.length != TypeHelper.toUInt16(Integer.valueOf(this.getSamplesPerPixel()), 8)) {
			throw new ArgumentOutOfRangeException("value", "The array length must correspond to the samples per pixel count.");
		} else {
			this.setIntTag(280, value);
		}
	}

	public String getModel() {
		return this.getStringTag(272);
	}

	public void setModel(String value) {
		this.setStringTag(272, value);
	}

	public int getOrientation() {
		// Defaults to 1 when absent. The helper converts the value to an unsigned 16-bit number.
		return TypeHelper.toUInt16(this.getIntTagOrDefault(274, 1), 8);
	}

	public void setOrientation(int value) {
		this.setCheckedIntTag(274, TypeHelper.typeOf(TiffOrientations.class), value);
	}

	public String getPageName() {
		return this.getStringTag(285);
	}

	public void setPageName(String value) {
		this.setStringTag(285, value);
	}

	public int[] getPageNumber() {
		return this.getIntTag(297);
	}

	public void setPageNumber(int[] value) {
		if (value == null) {
			throw new ArgumentNullException("value");
		} else if (value.length != 2) {
			throw new ArgumentOutOfRangeException("value", "Expected 2 values in the array: PageNumber[0] is the page number and PageNumber[1] is the total number of pages in the document.");
		} else {
			this.setIntTag(297, value);
		}
	}

	public int getPhotometric() {
		// Defaults to 0 when absent. Unlike getCompression, the value is not masked.
		return this.getIntTagOrDefault(262, 0);
	}

	public void setPhotometric(int value) {
		this.setCheckedIntTag(262, TypeHelper.typeOf(TiffPhotometrics.class), value);
	}

	public int getPlanarConfiguration() {
		return TypeHelper.toUInt16(this.getIntTagOrDefault(284, 1), 8);
	}

	public void setPlanarConfiguration(int value) {
		this.setCheckedIntTag(284, TypeHelper.typeOf(TiffPlanarConfigs.class), value);
	}

	public int getResolutionUnit() {
		return TypeHelper.toUInt16(this.getIntTagOrDefault(296, 2), 8);
	}

	public void setResolutionUnit(int value) {
		this.setCheckedIntTag(296, TypeHelper.typeOf(TiffResolutionUnits.class), value);
	}

	public long getRowsPerStrip() {
		// Defaults to the largest unsigned 32-bit value when absent. The value is read from
		// whichever array type stores the tag.
		return this.getSingleLongOrDefault(278, 4294967295L);
	}

	public void setRowsPerStrip(long value) {
		// Stored as a short or a long depending on size, never as a byte, because asByte is false.
		this.storeLongArrayTag(278, new long[]{value}, false);
	}

	public int[] getSampleFormat() {
		// The default has one format of 1 per sample. A stored array is copied element by element
		// and converted to int.
		int[] stored = this.getIntTag(339);
		int[] formats;
		if (stored == null) {
			formats = new int[this.getSamplesPerPixel()];

			for(int i = 0; i < formats.length; ++i) {
				formats[i] = 1;
			}
		} else {
			formats = new int[stored.length];

			for(int i = 0; i < stored.length; ++i) {
				formats[i] = TypeHelper.toInt32(Integer.valueOf(stored[i]), 8);
			}
		}

		return formats;
	}

	/**
	 * The length must equal samples per pixel. A private copy is stored, so later changes to the
	 * caller's array do not reach the tag.
	 */
	public void setSampleFormat(int[] value) {
		this.checkArrayLength(Array2.fromArray(value), TypeHelper.toInt32(Integer.valueOf(this.getSamplesPerPixel()), 8), "samples per pixel.");
		int[] copy = new int[value.length];

		for(int i = 0; i < value.length; ++i) {
			copy[i] = value[i];
		}

		this.setIntTag(339, copy);
	}

	public int getSamplesPerPixel() {
		// Defaults to 1 when absent. It is set only as a side effect of setBitsPerSample.
		return this.getIntTagOrDefault(277, 1);
	}

	public long[] getSMaxSampleValue() {
		// The default has one entry per sample, each the largest unsigned 32-bit value. Any array
		// type stored under tag 341 is read.
		return this.getLongArrayOrDefault(341, 4294967295L, TypeHelper.toInt32(Integer.valueOf(this.getSamplesPerPixel()), 8));
	}

	/**
	 * Uses the byte option, so values up to 255 are stored as bytes, larger ones as shorts, and
	 * the rest as longs.
	 */
	public void setSMaxSampleValue(long[] value) {
		this.checkArrayLength(Array2.fromArray(value), TypeHelper.toInt32(Integer.valueOf(this.getSamplesPerPixel()), 8), "samples per pixel.");
		this.storeLongArrayTag(341, value, true);
	}

	/**
	 * The default has one zero per sample.
	 */
	public long[] getSMinSampleValue() {
		return this.getLongArrayOrDefault(340, 0L, TypeHelper.toInt32(Integer.valueOf(this.getSamplesPerPixel()), 8));
	}

	public void setSMinSampleValue(long[] value) {
		this.checkArrayLength(Array2.fromArray(value), TypeHelper.toInt32(Integer.valueOf(this.getSamplesPerPixel()), 8), "samples per pixel.");
		this.storeLongArrayTag(340, value, true);
	}

	public String getSoftware() {
		return this.getStringTag(305);
	}

	public void setSoftware(String value) {
		this.setStringTag(305, value);
	}

	public long[] getStripByteCounts() {
		return this.getLongArrayTag(279);
	}

	public void setStripByteCounts(long[] value) {
		this.storeLongArrayTag(279, value, false);
	}

	public long[] getStripOffsets() {
		return this.getLongArrayTag(273);
	}

	public void setStripOffsets(long[] value) {
		this.storeLongArrayTag(273, value, false);
	}

	public long getSubfileType() {
		// Read only when stored as a long array. A tag of another type gives the default 0.
		return TypeHelper.toUInt32(Long.valueOf(this.getLongTagOrDefault(254, 0L)), 10);
	}

	public void setSubfileType(long value) {
		this.setCheckedLongTag(254, TypeHelper.typeOf(TiffNewSubfileTypes.class), value);
	}

	public String getTargetPrinter() {
		return this.getStringTag(337);
	}

	public void setTargetPrinter(String value) {
		this.setStringTag(337, value);
	}

	public int getThreshholding() {
		return TypeHelper.toUInt16(this.getIntTagOrDefault(263, 1), 8);
	}

	public void setThreshholding(int value) {
		this.setCheckedIntTag(263, TypeHelper.typeOf(TiffThresholds.class), value);
	}

	public int getTotalPages() {
		// Returns the second value of tag 297 when it holds at least two short values. Otherwise
		// it returns 0.
		int totalPages = 0;
		UnsignedShortArrayValue pageNumberTag = TypeHelper.safeCast(this.getTag(297), UnsignedShortArrayValue.class);
		if (pageNumberTag != null && pageNumberTag.getValues() != null && pageNumberTag.getValues().length > 1) {
			totalPages = pageNumberTag.getValues()[1];
		}

		return totalPages;
	}

	public LongFraction getXPosition() {
		return this.getRationalTag(286);
	}

	public void setXPosition(LongFraction value) {
		this.setCheckedRationalTag(286, (ClrType)null, value);
	}

	@Override
	public PixelDensity getResolution() {
		return super.getResolution();
	}

	/**
	 * Also writes the horizontal and vertical densities into tags 282 and 283 as whole-number
	 * fractions over 1, converted to unsigned 32-bit values.
	 */
	@Override
	public void setResolution(PixelDensity resolution) {
		super.setResolution(resolution);
		if (resolution != null) {
			this.setXResolution(new LongFraction(TypeHelper.toUInt32(Double.valueOf(resolution.getHorizontal()), 14), 1L));
			this.setYResolution(new LongFraction(TypeHelper.toUInt32(Double.valueOf(resolution.getVertical()), 14), 1L));
		} else {
			// A null resolution stores a one-element array holding null in each tag, so both tags
			// stay present.
			this.setXResolution((LongFraction)null);
			this.setYResolution((LongFraction)null);
		}

	}

	public LongFraction getXResolution() {
		return this.getRationalTag(282);
	}

	public void setXResolution(LongFraction value) {
		this.setCheckedRationalTag(282, (ClrType)null, value);
	}

	public LongFraction getYPosition() {
		return this.getRationalTag(287);
	}

	public void setYPosition(LongFraction value) {
		this.setCheckedRationalTag(287, (ClrType)null, value);
	}

	public LongFraction getYResolution() {
		return this.getRationalTag(283);
	}

	public void setYResolution(LongFraction value) {
		this.setCheckedRationalTag(283, (ClrType)null, value);
	}

	public long getT4Options() {
		return TypeHelper.toUInt32(Long.valueOf(this.getLongTagOrDefault(292, 0L)), 10);
	}

	public void setT4Options(long value) {
		this.setCheckedLongTag(292, TypeHelper.typeOf(TiffT4Options.class), value);
	}

	public int getPredictor() {
		return TypeHelper.toUInt16(this.getIntTagOrDefault(317, 1), 8);
	}

	public void setPredictor(int value) {
		this.setCheckedIntTag(317, TypeHelper.typeOf(TiffPredictors.class), value);
	}

	public long getImageLength() {
		return this.getSingleLongOrDefault(257, 0L);
	}

	public void setImageLength(long value) {
		this.storeLongArrayTag(257, new long[]{value}, false);
	}

	public long getImageWidth() {
		return this.getSingleLongOrDefault(256, 0L);
	}

	public void setImageWidth(long value) {
		this.storeLongArrayTag(256, new long[]{value}, false);
	}

	public byte[] getIccProfile() {
		// Returns null when the tag is missing or stored with a type other than an undefined-byte
		// array.
		TiffTagEntry iccProfileTag = this.getTag(34675);
		if (iccProfileTag != null && iccProfileTag instanceof UndefinedArrayValue) {
			UndefinedArrayValue iccProfileValue = (UndefinedArrayValue)iccProfileTag;
			return iccProfileValue.getValues();
		} else {
			return null;
		}
	}

	public TiffTagEntry[] getTags() {
		// Returns a fresh array in list order. Changing the array does not change the stored list.
		var emptyTags = new TiffTagEntry[0];
		return this.tagList.toArray(emptyTags);
	}

	public void setTags(TiffTagEntry[] tags) {
		this.tagList.clear();
		this.tagMap.clear();
		if (tags != null) {
			for(int i = 0; i < tags.length; ++i) {
				this.addTag(tags[i]);
			}
		}
	}

	public int getTagCount() {
		// Counts only entries that countSupportedTags accepts, so it can be smaller than
		// getTags().length.
		var emptyTags = new TiffTagEntry[0];
		return countSupportedTags(this.tagList.toArray(emptyTags));
	}

	public int getTotalBitsPerSample() {
		// Adds up the bits of every sample. The RGB padding in getBitsPerSample is included, so
		// unset padded slots add 0.
		int[] perSamples = this.getBitsPerSample();
		int totalBits = 0;
		if (perSamples != null) {
			for(int i = 0; i < perSamples.length; ++i) {
				totalBits += TypeHelper.toInt32(Integer.valueOf(perSamples[i]), 8);
			}
		}

		return totalBits;
	}

	/**
	 * Removes the entry from both the map and the list. It returns false and changes nothing when
	 * the id is absent.
	 */
	public boolean removeTag(int tag) {
		boolean removed = false;
		if (this.tagMap.containsKey(Integer.valueOf(tag))) {
			TiffTagEntry removedTag = this.tagMap.get_Item(Integer.valueOf(tag));
			this.tagMap.removeItemByKey(Integer.valueOf(tag));
			this.tagList.removeItem(removedTag);
			removed = true;
		}

		return removed;
	}

	/**
	 * Throws TiffOptionsException at the first broken rule. The boolean result is discarded.
	 */
	public void validate() {
		this.checkConsistency(false);
	}

	public void addTags(TiffTagEntry[] tagsToAdd) {
		if (tagsToAdd == null) {
			throw new ArgumentNullException("tagsToAdd");
		} else {
			for(int i = 0; i < tagsToAdd.length; ++i) {
				this.addTag(tagsToAdd[i]);
			}

		}
	}

	/**
	 * Inserts or replaces by tag id. A new id is appended to the list. An existing id is replaced
	 * at the same list position. The map always ends up pointing to the given entry.
	 */
	public void addTag(TiffTagEntry tagToAdd) {
		if (tagToAdd == null) {
			throw new ArgumentNullException("tagToAdd");
		} else {
			if (!this.tagMap.containsKey(Integer.valueOf(tagToAdd.getTagId()))) {
				this.tagList.addItem(tagToAdd);
			} else {
				TiffTagEntry old = this.tagMap.get_Item(Integer.valueOf(tagToAdd.getTagId()));
				// If the same object is passed again, as the set helpers do after updating an
				// existing entry, the list is left untouched.
				if (old != tagToAdd) {
					// The list is rebuilt from a snapshot so that only the old entry is swapped
					// and every other entry keeps its position.
					TiffTagEntry[] items = this.tagList.toArray(new TiffTagEntry[0]);
					this.tagList.clear();
					for (TiffTagEntry item : items) {
						this.tagList.addItem(item == old ? tagToAdd : item);
					}
				}
			}

			this.tagMap.set_Item(Integer.valueOf(tagToAdd.getTagId()), tagToAdd);
		}
	}

	public TiffTagEntry getTag(int tag) {
		// Returns null for an absent id. Callers cast the result with safeCast, so a missing entry
		// and an entry of the wrong type both read as absent.
		TiffTagEntry tagEntry = null;
		if (this.tagMap.containsKey(Integer.valueOf(tag))) {
			tagEntry = this.tagMap.get_Item(Integer.valueOf(tag));
		}

		return tagEntry;
	}

	/**
	 * Counts entries that are not null, not IgnoredTagValue and report isSupported. A null array
	 * gives 0.
	 */
	public static int countSupportedTags(TiffTagEntry[] tags) {
		int count = 0;
		if (tags != null) {
			TiffTagEntry[] tagArray = tags;
			int length = tags.length;

			for(int i = 0; i < length; ++i) {
				TiffTagEntry tag = tagArray[i];
				if (tag != null && !TypeHelper.isInstance(tag, IgnoredTagValue.class) && tag.isSupported()) {
					++count;
				}
			}
		}

		return count;
	}

	/**
	 * Returns null when there is no color map or it has fewer than 3 values. Otherwise each
	 * palette entry takes its red, green and blue values from the three planes of the map.
	 */
	private IColorPalette toPalette() {
		ColorPalette2 palette = null;
		int[] colorMap = this.getColorMap();
		if (colorMap != null) {
			boolean isExtendedColorMapFormat = false;

			// A single value above 255 marks the whole map as 16-bit, so every value is then
			// scaled.
			for(int i = 0; i < colorMap.length; ++i) {
				if (TypeHelper.toUInt16(Integer.valueOf(colorMap[i]), 8) > 255) {
					isExtendedColorMapFormat = true;
					break;
				}
			}

			int[] components;
			if (isExtendedColorMapFormat) {
				// 16-bit color map values are reduced to their high byte
				int[] reduced = new int[colorMap.length];

				for(int i = 0; i < reduced.length; ++i) {
					// Keeps the high byte of each 16-bit value. For example, 0xFF00 becomes 255
					// and 0x8000 becomes 128.
					reduced[i] = TypeHelper.toUInt16(Integer.valueOf(TypeHelper.toUInt16(Integer.valueOf(colorMap[i]), 8) >> 8 & 255), 9);
				}

				components = reduced;
			} else {
				components = colorMap;
			}

			// The three planes each hold one third of the values. For example, a 768-value map
			// gives 256 entries, and entry 5 reads values 5, 261 and 517.
			int entryCount = components.length / 3;
			if (entryCount > 0) {
				int[] entries = new int[entryCount];

				for(int entryIndex = 0; entryIndex < entries.length; ++entryIndex) {
					entries[entryIndex] = ColorHelper.fromRgb(TypeHelper.toInt32(Integer.valueOf(components[entryIndex]), 8), TypeHelper.toInt32(Integer.valueOf(components[entryIndex + entryCount]), 8), TypeHelper.toInt32(Integer.valueOf(components[entryIndex + entryCount * 2]), 8));
				}

				palette = new ColorPalette2(entries, this.paletteFlag);
			}
		}

		return palette;
	}

	/**
	 * Throws for a null array or a length other than the expected one. The description is appended
	 * to the message.
	 */
	private void checkArrayLength(Array2 array, int length, String description) {
		if (array == null) {
			throw new ArgumentNullException("array");
		} else if (array.getLength() != length) {
			throw new ArgumentOutOfRangeException("array", StringFormatter.concat(new String[]{"The array length is not valid. Expected length equal to ", description}));
		}
	}

	/**
	 * Reads any array-valued entry as longs, whatever the stored element type. This lets values
	 * written by storeLongArrayTag as bytes, shorts or longs all be read the same way. An absent
	 * tag gives null.
	 */
	private long[] getLongArrayTag(int tag) {
		long[] values = null;
		TiffTagEntry tagEntry = this.getTag(tag);
		if (tagEntry != null && TypeHelper.isInstance(tagEntry.getValue(), Array2.class)) {
			Array2 array = TypeHelper.safeCast(tagEntry.getValue(), Array2.class);
			int length = array.getLength();
			values = new long[length];

			for(int i = 0; i < length; ++i) {
				values[i] = DoubleBytes.toLong(array.getValue(i));
			}
		}

		return values;
	}

	/**
	 * Returns the stored array when there is one. Otherwise it returns count copies of the default
	 * value.
	 */
	private long[] getLongArrayOrDefault(int tag, long defaultValue, int count) {
		long[] values = this.getLongArrayTag(tag);
		if (values == null) {
			values = new long[count];

			for(int i = 0; i < values.length; ++i) {
				values[i] = defaultValue;
			}
		}

		return values;
	}

	// stores the values with the smallest tag type that can hold the largest value
	private void storeLongArrayTag(int tag, long[] values, boolean asByte) {
		// The maximum is found by comparing values as unsigned 32-bit numbers. An empty array
		// keeps 0, which selects the byte or short form.
		long maxValue = 0L;

		for(int i = 0; i < values.length; ++i) {
			if (TypeHelper.toUInt32(Long.valueOf(values[i]), 10) > TypeHelper.toUInt32(Long.valueOf(maxValue), 10)) {
				maxValue = values[i];
			}
		}

		// For example, {200} with asByte becomes a byte tag, {300} becomes a short tag, and
		// {70000} becomes a long tag.
		if (asByte && TypeHelper.toUInt32(Long.valueOf(maxValue), 10) <= 255L) {
			byte[] byteValues = new byte[values.length];

			for(int i = 0; i < values.length; ++i) {
				byteValues[i] = TypeHelper.toByte(Long.valueOf(values[i]), 10);
			}

			// An entry stored with a different type code is removed before writing. The new entry
			// is then appended at the end of the list instead of taking the old position.
			TiffTagEntry existing = this.getTag(tag);
			if (existing != null && existing.getTagType() != 1) {
				this.removeTag(tag);
			}

			this.setByteTag(tag, byteValues);
		} else if (TypeHelper.toUInt32(Long.valueOf(maxValue), 10) <= TypeHelper.toUInt16(Integer.valueOf(65535), 8)) {
			int[] shortValues = new int[values.length];

			for(int i = 0; i < values.length; ++i) {
				shortValues[i] = TypeHelper.toUInt16(Long.valueOf(values[i]), 10);
			}

			TiffTagEntry existing = this.getTag(tag);
			if (existing != null && existing.getTagType() != 3) {
				this.removeTag(tag);
			}

			this.setIntTag(tag, shortValues);
		} else {
			// Values above 65535 are stored as a long array. Type code 4 is what this branch
			// keeps.
			TiffTagEntry existing = this.getTag(tag);
			if (existing != null && existing.getTagType() != 4) {
				this.removeTag(tag);
			}

			this.setLongTag(tag, values);
		}

	}

	/**
	 * Each entry is added as a deep clone through addTag, so later duplicates of an id replace
	 * earlier ones.
	 */
	private void addTagsInternal(TiffTagEntry[] tags) {
		TiffTagEntry[] tagArray = tags;
		int length = tags.length;

		for(int i = 0; i < length; ++i) {
			TiffTagEntry tag = tagArray[i];
			this.addTag(tag.deepClone());
		}

	}

	/**
	 * The four typed setters below follow the same pattern: get or create the entry, set its
	 * values, then pass it to addTag. addTag is needed only when the entry is new, but it does
	 * nothing harmful for an existing one.
	 */
	private void setByteTag(int tag, byte[] values) {
		ByteArrayValue tiffTag = (ByteArrayValue)this.getOrCreateTag(tag, new ByteArrayTagFactory());
		tiffTag.setValues(values);
		this.addTag(tiffTag);
	}

	private void setIntTag(int tag, int[] values) {
		UnsignedShortArrayValue tiffTag = (UnsignedShortArrayValue)this.getOrCreateTag(tag, new ShortArrayTagFactory());
		tiffTag.setValues(values);
		this.addTag(tiffTag);
	}

	private void setLongTag(int tag, long[] values) {
		LongArrayValue tiffTag = (LongArrayValue)this.getOrCreateTag(tag, new LongArrayTagFactory());
		tiffTag.setValues(values);
		this.addTag(tiffTag);
	}

	private void setRationalTag(int tag, LongFraction[] values) {
		RationalArrayValue tiffTag = (RationalArrayValue)this.getOrCreateTag(tag, new RationalArrayTagFactory());
		tiffTag.setValues(values);
		this.addTag(tiffTag);
	}

	private void setCheckedIntTag(int tag, ClrType type, int value) {
		// The value is checked against the enum only when a type is given. A null type stores any
		// value.
		if (type != null && !EnumBase.isDefined(type, Integer.valueOf(value))) {
			throw new ArgumentOutOfRangeException("value", "The value is not defined.");
		} else {
			this.setIntTag(tag, new int[]{value});
		}
	}

	private void setCheckedLongTag(int tag, ClrType type, long value) {
		// Same check as setCheckedIntTag, but the value is stored as a one-element long array.
		if (type != null && !EnumBase.isDefined(type, Long.valueOf(value))) {
			throw new ArgumentOutOfRangeException("value", "The value is not defined.");
		} else {
			this.setLongTag(tag, new long[]{value});
		}
	}

	private void setCheckedRationalTag(int tag, ClrType type, LongFraction value) {
		// The rational setters all pass a null type, so the value, null included, is stored
		// without a check.
		if (type != null && !EnumBase.isDefined(type, value)) {
			throw new ArgumentOutOfRangeException("value", "The value is not defined.");
		} else {
			this.setRationalTag(tag, new LongFraction[]{value});
		}
	}

	/**
	 * Returns null when the tag is absent or not stored as unsigned shorts.
	 */
	private int[] getIntTag(int tag) {
		int[] values = null;
		UnsignedShortArrayValue tiffTag = TypeHelper.safeCast(this.getTag(tag), UnsignedShortArrayValue.class);
		if (tiffTag != null) {
			values = tiffTag.getValues();
		}

		return values;
	}

	private int getIntTagOrDefault(int tag, int defaultValue) {
		// Only the first value is used. An absent tag, a tag of another type, or an empty array
		// gives the default.
		int value = defaultValue;
		UnsignedShortArrayValue tiffTag = TypeHelper.safeCast(this.getTag(tag), UnsignedShortArrayValue.class);
		if (tiffTag != null && tiffTag.getValues() != null && tiffTag.getValues().length > 0) {
			value = tiffTag.getValues()[0];
		}

		return value;
	}

	private long getLongTagOrDefault(int tag, long defaultValue) {
		// Reads the first value only when the tag is stored as a long array. Otherwise it gives
		// the default.
		long value = defaultValue;
		LongArrayValue tiffTag = TypeHelper.safeCast(this.getTag(tag), LongArrayValue.class);
		if (tiffTag != null && tiffTag.getValues() != null && tiffTag.getValues().length > 0) {
			value = tiffTag.getValues()[0];
		}

		return value;
	}

	private long getSingleLongOrDefault(int tag, long defaultValue) {
		// Reads the first element of whatever array type is stored. This is needed because
		// storeLongArrayTag picks byte, short or long by size.
		long value = defaultValue;
		TiffTagEntry tagEntry = this.getTag(tag);
		if (tagEntry != null && tagEntry.getValue() != null && TypeHelper.isInstance(tagEntry.getValue(), Array2.class) && TypeHelper.safeCast(tagEntry.getValue(), Array2.class).getLength() > 0) {
			value = DoubleBytes.toLong((Object)TypeHelper.safeCast(tagEntry.getValue(), Array2.class).getValue(0));
		}

		return value;
	}

	private void setStringTag(int tag, String value) {
		// The entry is reused when it is already stored as ASCII. Otherwise any entry of another
		// type under this id is replaced.
		AsciiArrayValue tiffTag = (AsciiArrayValue)this.getOrCreateTag(tag, new AsciiArrayTagFactory());
		tiffTag.setValues(value);
		this.addTag(tiffTag);
	}

	/**
	 * Returns only the first fraction. An absent or empty tag gives null.
	 */
	private LongFraction getRationalTag(int tag) {
		LongFraction value = null;
		RationalArrayValue tiffTag = TypeHelper.safeCast(this.getTag(tag), RationalArrayValue.class);
		if (tiffTag != null && tiffTag.getValues() != null && tiffTag.getValues().length > 0) {
			value = tiffTag.getValues()[0];
		}

		return value;
	}

	private String getStringTag(int tag) {
		// Returns null when the tag is absent or not stored as ASCII.
		String value = null;
		AsciiArrayValue tiffTag = TypeHelper.safeCast(this.getTag(tag), AsciiArrayValue.class);
		if (tiffTag != null) {
			value = tiffTag.getValues();
		}

		return value;
	}

	// reuses the stored tag unless its type differs from the one the factory creates
	private TiffTagEntry getOrCreateTag(int tag, TagFactory factory) {
		// A fresh entry is always built, first to learn the factory's type code and then to be
		// returned if no usable entry exists.
		TiffTagEntry tiffTag = factory.createTag(tag);
		TiffTagEntry existingTag = null;
		if (this.tagMap.containsKey(Integer.valueOf(tag))) {
			existingTag = this.tagMap.get_Item(Integer.valueOf(tag));
			// A type mismatch removes the stored entry. The new entry therefore lands at the end
			// of the list when the caller adds it.
			if (existingTag.getTagType() != tiffTag.getTagType()) {
				this.removeTag(tag);
				existingTag = null;
			}
		}

		// A stored entry of the same type is returned itself, so the caller updates it in place
		// and it keeps its list position.
		if (existingTag == null) {
			existingTag = tiffTag;
		}

		return existingTag;
	}

	/**
	 * Checks the photometric value against the sample count, then checks compression only if that
	 * step passed. In silent mode it returns false. Otherwise it throws at the first broken rule.
	 * The sample count used here is the length of getBitsPerSample.
	 */
	private boolean checkConsistency(boolean silent) {
		boolean isConsistent = true;
		int[] bitsPerSample = this.getBitsPerSample();
		int photometric = this.getPhotometric();
		// Only photometric values 0, 1, 2, 3 and 6 are accepted. Any other value fails in the
		// default branch.
		switch(photometric) {
		case 0:
		case 1:
			if (bitsPerSample.length != 1) {
				if (silent) {
					isConsistent = false;
				} else {
					throw new TiffOptionsException("The MinIsWhite or MinIsBlack photometric for tiff images require samples per pixels to be equal 1. TiffOptionsError.PhotometricSppMismatch");
				}
			}
			break;
		case 2:
			if (bitsPerSample.length < 3) {
				if (silent) {
					isConsistent = false;
				} else {
					throw new TiffOptionsException("The samples per pixel are invalid. Samples per pixels should be at least 3 for RGB images. TiffOptionsError.PhotometricSppMismatch");
				}
			}
			break;
		case 3:
			if (bitsPerSample.length != 1) {
				if (silent) {
					isConsistent = false;
				} else {
					throw new TiffOptionsException("The palette tiff images require samples per pixels to be equal 1.TiffOptionsError.PhotometricSppMismatch");
				}
			} else {
				int[] colorMap = this.getColorMap();
				if (colorMap == null) {
					if (silent) {
						isConsistent = false;
					} else {
						throw new TiffOptionsException("The palette tiff images require ColorMap to be defined. Use ColorMap or Palette property to specify the ColorMap. TiffOptionsError.NoColorMap");
					}
				} else {
					// For example, a palette image with a single 4-bit sample needs a 48-value
					// color map.
					int expectedLength = TypeHelper.toInt32(Double.valueOf(3.0D * MathUtils.pow(2.0D, (double)(bitsPerSample[0] & '\uffff'))), 14);
					if (colorMap.length != expectedLength) {
						if (silent) {
							isConsistent = false;
						} else {
							throw new TiffOptionsException("The palette tiff images require ColorMap length corresponding to the followign formula: 3 * (2**BitsPerSample). TiffOptionsError.ColorMapLengthInvalid");
						}
					}
				}
			}
			break;
		case 6:
			if (bitsPerSample.length != 3) {
				if (silent) {
					isConsistent = false;
				} else {
					throw new TiffOptionsException("The samples per pixel are invalid. Samples per pixels should be at least 3 for YCbCr images. TiffOptionsError.PhotometricSppMismatch");
				}
			} else if (this.getCompression() != 7 && this.getCompression() != 6) {
				if (silent) {
					isConsistent = false;
				} else {
					throw new TiffOptionsException(StringFormatter.concat(new String[]{"For  photometric ", EnumBase.getName(TiffPhotometrics.class, photometric), " compression must be Jpeg only. TiffOptionsError.PhotometricCompressionMismatch"}));
				}
			}
			break;
		default:
			if (silent) {
				isConsistent = false;
			} else {
				throw new TiffOptionsException(StringFormatter.format("The Photometric={0} format is not supported at the moment.", new Object[]{EnumBase.getName(TiffPhotometrics.class, photometric)}));
			}
		}

		// A photometric failure in silent mode skips the compression checks. In throwing mode this
		// point is reached only when that step passed.
		if (isConsistent) {
			int compression = this.getCompression();
			// Compressions 1, 5, 8, 32773 and 32946 have no extra rule. Any value not listed
			// fails.
			switch(compression) {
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
				// Compressions 2, 3, 4 and 32771 each need one sample, photometric 0 or 1, and
				// exactly 1 bit. These are checked in that order.
				if (bitsPerSample.length != 1) {
					if (silent) {
						isConsistent = false;
					} else {
						throw new TiffOptionsException(StringFormatter.concat(new String[]{"For compression ", EnumBase.getName(TiffCompressions.class, compression), " expected 1 sample per pixel. TiffOptionsError.CompressionSppMismatch"}));
					}
				} else if (photometric != 1 && photometric != 0) {
					if (silent) {
						isConsistent = false;
					} else {
						throw new TiffOptionsException(StringFormatter.concat(new String[]{"For compression ", EnumBase.getName(TiffCompressions.class, compression), " the photometric should be MinIsWhite or MinIsBlack only. TiffOptionsError.PhotometricCompressionMismatch"}));
					}
				} else if (TypeHelper.toUInt16(Integer.valueOf(bitsPerSample[0]), 8) != 1) {
					if (silent) {
						isConsistent = false;
					} else {
						throw new TiffOptionsException(StringFormatter.concat(new String[]{"For compression ", EnumBase.getName(TiffCompressions.class, compression), " expected 1 bit per sample. TiffOptionsError.CompressionSppMismatch"}));
					}
				}
				break;
			case 7:
				// Compression 7 accepts only photometric 1, 2 or 6, so photometric 0 and palette
				// images fail here.
				if (photometric != 1 && photometric != 2 && photometric != 6) {
					if (silent) {
						isConsistent = false;
					} else {
						throw new TiffOptionsException(StringFormatter.concat(new String[]{"For compression ", EnumBase.getName(TiffCompressions.class, compression), " the photometric should be MinIsBlack or RGB or YCbCr only. TiffOptionsError.PhotometricCompressionMismatch"}));
					}
				}
				break;
			default:
				if (silent) {
					isConsistent = false;
				} else {
					throw new TiffOptionsException(StringFormatter.format("The compression {0} is not supported at the moment.", new Object[]{Integer.valueOf(compression)}));
				}
			}
		}

		return isConsistent;
	}
}
