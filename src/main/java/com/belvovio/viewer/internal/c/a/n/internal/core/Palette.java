package com.belvovio.viewer.internal.c.a.n.internal.core;

import com.belvovio.viewer.internal.shaded.engine.runtime.internal.colorindex.AlphaColorIndex;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

/**
 * Represents color table which consists of pre-indexed color entries.
 * 
 * 
 */
public final class Palette implements ColorTable
{
	/**
	 * Indexed palette entries.
	 */
	private int[] entries;

	private NearestColorIndex lookup;

	/**
	 * Whether the palette is strict.
	 */
	private boolean strict;

	/**
	 * Initializes the palette with the specified entries.
	 * 
	 * @param entries
	 *            Indexed palette entries.
	 */
	public Palette(int[] entries)
	{
		this(entries, false);
	}

	public Palette(int[] entries, boolean strict)
	{
		initialize(entries, strict);
	}

	/**
	 * Any entry whose alpha is not 255 selects AlphaColorIndex; NearestColorIndex ignores alpha
	 * both in its key and in its distance. Empty entries reach NearestColorIndex, which throws
	 * ArgumentOutOfRangeException.
	 */
	private void initialize(int[] entries, boolean strict)
	{
		boolean allOpaque = true;
		for (int argb : entries)
		{
			if (((argb >> 24) & 0xFF) != 255)
			{
				allOpaque = false;
				break;
			}
		}

		this.lookup = allOpaque ? new NearestColorIndex(entries) : new AlphaColorIndex(entries);

		// The array is kept without copying, so outside changes to it reach size and indexOf but
		// not the lookup's sorted nodes.
		this.entries = entries;
		this.strict = strict;
	}

	@Override
	public int size()
	{
		return this.entries.length;
	}

	@Override
	public int[] toArray()
	{
		int[] cloned = ArrayUtils.newIntArray(this.entries.length);
		System.arraycopy(this.entries, 0, cloned, 0, this.entries.length);
		return cloned;
	}

	@Override
	public boolean isEmpty()
	{
		// Returns the strict flag, not whether entries is empty.
		return this.strict;
	}

	/**
	 * Retrieves the index of the entry that is the closest match to the
	 * specified color.
	 * 
	 * @param argb
	 *            The color to match.
	 * @return The index of the entry that is the closest match to the color.
	 */
	@Override
	public int get(int argb)
	{
		return this.lookup.findNearestIndex(argb);
	}

	/**
	 * Gets the specific entry at the defined index.
	 * 
	 * @param index
	 *            The zero-based index of the entry to retrieve.
	 * @return The entry at the specified index.
	 */
	@Override
	public int indexOf(int index)
	{
		// Unlike get, this maps an index to its color.
		if ((index < entries.length) && (index >= 0))
			return entries[index];

		throw new ArgumentOutOfRangeException("index", "The specified index lies out of the entries length.");
	}
}
