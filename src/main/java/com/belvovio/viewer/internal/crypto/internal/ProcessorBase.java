/*
 * Base for processors that hold one AlgorithmKey context fixed at construction and run through
 * execute; throwError raises a ListStyle.Error with the given message.
 */
package com.belvovio.viewer.internal.crypto.internal;

abstract class ProcessorBase
{
	protected final AlgorithmKey context;

	protected ProcessorBase(AlgorithmKey context)
	{
		this.context = context;
	}

	abstract void execute() throws Exception;

	static void throwError(String message)
	{
		throw new ListStyle.Error(message);
	}

	public final AlgorithmKey getContext()
	{
		return this.context;
	}
}
