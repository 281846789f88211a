/*
 * A cursor that never yields a character: every moveNext call returns false but sets a flag, which
 * isFlagSet reports afterwards.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.CharCursor;

final class FlagReader extends CharCursor
{
	private boolean flag;

	@Override
	public final boolean moveNext()
	{
		flag = true;
		return false;
	}

	@Override
	public final char getCurrent()
	{
		return '\0';
	}

	@Override
	public final int getPosition()
	{
		return 0;
	}

	final boolean isFlagSet()
	{
		return flag;
	}
}
