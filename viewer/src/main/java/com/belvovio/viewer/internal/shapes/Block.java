package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

public class Block
{
	ArrayList items = new ArrayList();
	int flags;

	Block()
	{
	}

	//==============================================================================
	public boolean isFlagClear(int flag)
	{
		// Given setFlag's inverted bits, a clear flag means it is enabled.
		return (flags & flag) == 0;
	}


	// A set bit marks the flag as off, so enabling clears it.
	public void setFlag(int flag, boolean isSet)
	{
		if (isSet)
		{
			flags &= ~flag;
		}
		else
		{
			flags |= flag;
		}
	}
}
