/*
 * Pairs an int index, which has only a setter, with a Codestream reference that has both a getter
 * and a setter.
 */
package com.belvovio.viewer.internal.codec.frame;

public class CodestreamRef
{
	private int index;
	private Codestream codestream;

	public void setIndex(int value)
	{
		this.index = value;
	}

	public Codestream getCodestream()
	{
		return this.codestream;
	}

	public void setCodestream(Codestream value)
	{
		this.codestream = value;
	}
}
