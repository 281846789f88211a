/*
 * Keeps a stack of nesting levels and two flags derived from them: levels 6, 7 and 10 drive the
 * block flag, and 8, 9 and 11 drive the inline flag. beginState pushes a level and sets its flag,
 * and endState pops and clears it; any other level only changes the stack.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NodeStack;

final class NestedStateTracker
{
	private NodeStack<Integer> levelStack;
	private boolean blockActive;
	private boolean inlineActive;

	NestedStateTracker()
	{
		levelStack = new NodeStack<Integer>();
	}

	final void beginState(int level)
	{
		levelStack.push(level);
		updateFlags(level, true);
	}

	final void endState(int level)
	{
		currentLevel();

		levelStack.pop();
		// The flags follow the argument rather than the popped value, so begin and end calls need
		// matching levels.
		updateFlags(level, false);
	}

	private void updateFlags(int level, boolean toStart)
	{
		// Only change the block flag when it differs from the requested state
		if (!(toStart && blockActive) && !(!toStart && !blockActive))
		{
			if (isBlockStart(level))
			{
				blockActive = toStart;
				return;
			}
		}

		// Only change the inline flag when it differs from the requested state
		if (!(toStart && inlineActive) && !(!toStart && !inlineActive))
		{
			if (isInlineStart(level))
			{
				inlineActive = toStart;
			}
		}
	}

	private static boolean isBlockStart(int level)
	{
		switch (level)
		{
			case 6:
			case 10:
			case 7:
				return true;
			default:
				return false;
		}
	}

	private static boolean isInlineStart(int level)
	{
		switch (level)
		{
			case 8:
			case 11:
			case 9:
				return true;
			default:
				return false;
		}
	}

	final int currentLevel()
	{
		return levelStack.peek();
	}

	final boolean isAnyActive()
	{
		return blockActive || inlineActive;
	}

	final boolean isBlockActive()
	{
		return blockActive;
	}

	final boolean isInlineActive()
	{
		return inlineActive;
	}
}
