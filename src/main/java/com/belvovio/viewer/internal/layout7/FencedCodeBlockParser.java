/*
 * Counts fenced code blocks while lines are fed one at a time, with inFence carrying state between
 * calls. An opening fence has up to three leading spaces, an optional quote marker and three or
 * more backticks or tildes. The count rises when a fence opens while more input is pending, and
 * again when it closes.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Regex2;

final class FencedCodeBlockParser extends CountedOperation
{
	/**
	 * A backtick run may not be followed by another backtick, while the closing pattern requires
	 * the fence to end the line.
	 */
	private Regex2 fenceOpenPattern = new Regex2("(^\\s{0,3}(>\\s{0,4})?(([`]{3,}(?!`))|[~]{3,}))", 0);

	private Regex2 fenceClosePattern = new Regex2("(^\\s{0,3}(>\\s{0,4})?([`]{3,}|[~]{3,})$)", 0);

	private boolean inFence;

	@Override
	protected final boolean processImpl(LineReader reader) throws Exception
	{
		if (this.inFence)
		{
			if (this.fenceClosePattern.matches(reader.getCurrentLine()) || reader.hasPendingInput())
			{
				setCount(getCount() + 1);
				this.inFence = false;
				return true;
			}
		}
		else
		{
			this.inFence = this.fenceOpenPattern.matches(reader.getCurrentLine());
			if (this.inFence && reader.hasPendingInput())
			{
				setCount(getCount() + 1);
				return true;
			}
		}

		return false;
	}

	@Override
	protected final int getUnit()
	{
		return 2;
	}

	@Override
	protected final int getType()
	{
		return 1;
	}
}
