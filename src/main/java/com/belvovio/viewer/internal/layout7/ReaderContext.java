/*
 * Wraps a border collection, returning its top, right, bottom and left borders through the four
 * read methods in that order. It also holds a bounds state, starting at BoundsRect.EMPTY, and a
 * boolean flag, both only stored here. isReadable asks the collection whether any border is
 * visible.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

final class ReaderContext
{
	private BorderCollection source;
	private BoundsRect state = BoundsRect.EMPTY;
	private boolean flag;

	ReaderContext(BorderCollection source)
	{
		this.source = source;
	}

	final Countable readFirst() throws Exception
	{
		return source.getTopBorder();
	}

	final Countable readSecond() throws Exception
	{
		return source.getRightBorder();
	}

	final Countable readThird() throws Exception
	{
		return source.getBottomBorder();
	}

	final Countable readFourth() throws Exception
	{
		return source.getLeftBorder();
	}

	final BoundsRect getState()
	{
		return state;
	}

	final void setState(BoundsRect value)
	{
		state = value;
	}

	final boolean getFlag()
	{
		return flag;
	}

	final void setFlag(boolean value)
	{
		flag = value;
	}

	final boolean isReadable()
	{
		return source.anyVisible();
	}
}
