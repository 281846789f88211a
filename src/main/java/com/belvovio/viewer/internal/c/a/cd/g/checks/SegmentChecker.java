package com.belvovio.viewer.internal.c.a.cd.g.checks;

import com.belvovio.viewer.internal.c.a.cd.g.postscript.OperandStack;

/** 
 Segments checker, current implementation checks only stack size
*/
public class SegmentChecker
{
	private OperandStack source;

	public SegmentChecker(OperandStack source)
	{
		this.source = source;
	}

	/** 
	 Checks if there are arguments in stack
	 
	 @return Return true if there are arguments in stack
	*/
	public final boolean hasSegments()
	{
		// This counts operand stack entries, not path segments, so any operand on the stack makes
		// it true.
		return source.size() > 0;
	}
	
	/** 
	 Checks if there at least two arguments in stack
	 
	 @return Returns true if there at least two arguments in stack
	*/
	public final boolean hasMultipleSegments()
	{
		return hasAtLeast(2);
	}
	/** 
	 Checks that there at least minCount arguments in stack
	 
	 @param minCount Arguments count to check
	 @return Returns true if there at least minCount arguments in stack
	*/
	
	public final boolean hasAtLeast(int minCount)
	{
		// A minCount of zero or less is always satisfied.
		return source.size() >= minCount;
	}
}
