package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.document.layout.internal.StringUtil;

/** 
 Info about a command on interpreted path. 
*/
final class PathCommand
{
	PathCommand()
	{
		// Type -1 matches no case, so getPointsPerCommand and getTotalPoints throw for a
		// default-built command.
		this(-1, 0);
	}
	
	PathCommand(int type, int count)
	{
		this.type = type;
		this.count = count;
	}
	
	final int getType()
	{
		return type;
	}
	
	final int getCount()
	{
		return count;
	}
	
	@Override
	public final String toString()
	{
		return StringUtil.format("PathType: {0}, Count: {1}", new Object[] { type, count });
	}
	
	/** 
	 Gets total number of points consumed by this command and the group of commands. 
	*/
	final int getTotalPoints()
	{
		// Examples: type 2 with count 3 gives 1 + 0*3 = 1; type 1 with count 2 gives 0 + 3*2 = 6.
		return getLeadingPoints() + getPointsPerCommand() * count;
	}
	
	private int getLeadingPoints()
	{
		switch (type)
		{
			case 2:
				return 1;
			default:
				return 0;
		}
	}
	
	/** 
	 Gets number of points per command. 
	*/
	final int getPointsPerCommand()
	{
		switch (type)
		{
			case 0:
				return 1;
			case 1:
				return 3;
			case 2: case 3: case 4:
				return 0;
			case 161: case 162: case 163: case 164: case 165: case 166: case 167: case 168: case 169:
				return 1;
			case 170: case 171: case 172: case 173: case 174: case 175: case 176: case 177: case 178: case 179: case 180:
				return 0;
			case 181: case 182:
				return 1;
			default:
				// Unknown types fail here rather than guessing a point count that would shift
				// every later point.
				throw new IllegalStateException("Unrecognized command in geometry path.");
		}
	}
	
	private int type;
	private int count;
}
