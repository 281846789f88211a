/*
 * Holder that pairs an ImageHeader with a FrameHeader, together with an index and a count. The
 * constructor sets all four through private setters, so no value changes after construction, and
 * only the two headers have getters.
 */
package com.belvovio.viewer.internal.layout6;

final class LoaderPair
{
	private ImageHeader primaryLoader;
	private FrameHeader secondaryLoader;
	private int index;
	private int count;

	public LoaderPair(
			int index,
			int count,
			ImageHeader primaryLoader,
			FrameHeader secondaryLoader)
	{
		setPrimaryLoader(primaryLoader);
		setSecondaryLoader(secondaryLoader);
		setIndex(index);
		setCount(count);
	}

	public final ImageHeader getPrimaryLoader()
	{
		return primaryLoader;
	}

	private void setPrimaryLoader(ImageHeader value)
	{
		primaryLoader = value;
	}

	public final FrameHeader getSecondaryLoader()
	{
		return secondaryLoader;
	}

	private void setSecondaryLoader(FrameHeader value)
	{
		secondaryLoader = value;
	}


	private void setIndex(int value)
	{
		index = value;
	}


	private void setCount(int value)
	{
		count = value;
	}
}
