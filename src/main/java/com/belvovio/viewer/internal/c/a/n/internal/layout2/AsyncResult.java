/*
 * Builds a lookup over a deep copy of a StyleSettings so that each style entry can find its own
 * width, height, offset, dimensions and segment. The constructor first compacts the entry flags
 * against the character count. It then walks the flags once and gives every entry a running index
 * into each value array whose bit that entry carries, or -1 where it lacks the bit. The getters
 * turn an entry number into a value through those tables. AbstractTextWalker reads the count and
 * the dimensions to step through text, and PaintFill reads widths, heights, offsets and segments
 * while placing glyphs.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;

import java.util.List;

public class AsyncResult
{
	private StyleSettings settings;
	private int[] widthIdx;
	private int[] heightIdx;
	private int[] offsetIdx;
	private int[] dimensionIdx;
	private int[] segmentIdx;
	/**
	 * Entry numbers that belong to the caller; compact removes the numbers of dropped entries from
	 * this list, which may be null.
	 */
	private List<java.lang.Integer> indices;

	public AsyncResult(StyleSettings attributes, int charCount)
	{
		this( attributes, charCount, null );
	}

	public AsyncResult(StyleSettings attributes, int charCount, List<java.lang.Integer> indices)
	{
		this.indices = indices;

		// we don't want to modify the original attributes
		this.settings = (StyleSettings)attributes.deepClone();

		// remove unnecessary entries
		this.compact(charCount);

		// prepare arrays for lookup
		this.widthIdx = new int[this.settings.flags.length];
		this.heightIdx = new int[this.settings.flags.length];
		this.offsetIdx = new int[this.settings.flags.length];
		this.dimensionIdx = new int[this.settings.flags.length];
		this.segmentIdx = new int[this.settings.flags.length];

		// init indexes for every entry
		int wIdx = 0;
		int hIdx = 0;
		int oIdx = 0;
		int dIdx = 0;
		int sIdx = 0;

		for (int i = 0; i < this.settings.flags.length; ++i)
		{
			byte flag = this.settings.flags[i];

			if ((flag & 0xFF & 0x1) == 0x1)
				this.widthIdx[i] = wIdx++;
			else
				this.widthIdx[i] = -1;

			if ((flag & 0xFF & 0x2) == 0x2)
				this.heightIdx[i] = hIdx++;
			else
				this.heightIdx[i] = -1;

			if ((flag & 0xFF & 0x4) == 0x4)
				this.offsetIdx[i] = oIdx++;
			else
				this.offsetIdx[i] = -1;

			if ((flag & 0xFF & 0x8) == 0x8)
				this.dimensionIdx[i] = dIdx++;
			else
				this.dimensionIdx[i] = -1;

			if ((flag & 0x10) == 0x10)
				this.segmentIdx[i] = sIdx++;
			else
				this.segmentIdx[i] = -1;
		}
	}

	/**
	 Removes empty entries and entries with zero width when there are more styles than characters.
	*/
	private void compact(int charCount)
	{
		// count non-dimension styles
		int numStyles = 0;
		int zeroStyles = 0;

		for (int i = 0; i < this.settings.flags.length; ++i)
		{
			// skip dimension metadata
			if ((this.settings.flags[i].byteValue() & 0x8) == 0x8)
				continue;

			++numStyles;

			// An entry counts as empty when its flags are 0, or when it carries only the width bit
			// and widths at the same entry number is zero.
			if (this.settings.flags[i].byteValue() == 0 || this.settings.flags[i].byteValue() == 1 && i < this.settings.widths.length && SingleUtils.equals(this.settings.widths[i].floatValue(), 0.0f))
				++zeroStyles;
		}

		// more styles than characters in the text
		if (numStyles > charCount)
		{
			// Example: flags [0x1 with width 0, 0x2, 0x0] and charCount 2 give three styles, two
			// of them empty, so the new flags are just [0x2]; with charCount 3 or more nothing is
			// removed. Only flags shrinks here, and widths and the other value arrays keep their
			// length.
			int count = 0;
			Byte[] newArray = new Byte[this.settings.flags.length - zeroStyles];

			for (int i = 0; i < this.settings.flags.length; ++i)
			{
				if (this.settings.flags[i].byteValue() != 0 && (this.settings.flags[i].byteValue() != 1 || i >= this.settings.widths.length || !SingleUtils.equals(this.settings.widths[i].floatValue(), 0.0f)))
					newArray[count++] = this.settings.flags[i];
				else if (this.indices != null && this.indices.contains(i))
					this.indices.remove((java.lang.Integer)i);
			}

			settings.flags = newArray;
		}
	}

	/**
	 Get number of available styles.
	*/
	public int getCount()
	{
		return SystemArray.wrapVector(settings.flags).getLength();
	}

	public float getWidth(int i)
	{
		// -1 marks an entry without a width, and PaintFill then measures the character instead;
		// height and offset fall back to 0.
		if (widthIdx[i] == -1)
			return -1;
		else
			return settings.widths[widthIdx[i]];
	}

	public float getHeight(int i)
	{
		if (heightIdx[i] == -1)
			return 0;
		else
			return settings.heights[heightIdx[i]];
	}

	public float getOffset(int i)
	{
		if (offsetIdx[i] == -1)
			return 0;
		else
			return settings.offsets[offsetIdx[i]];
	}

	public StyleSettings.Dimensions getDimensions(int i)
	{
		// Null means the entry covers one character, so AbstractTextWalker advances by exactly
		// one.
		if (dimensionIdx[i] == -1)
			return null;
		else
			return settings.dimensions[dimensionIdx[i]];
	}

	public NodeHolder getSegment(int i)
	{
		if (segmentIdx[i] == -1)
			return null;
		else
			return settings.segments[segmentIdx[i]];
	}
}
