/*
 * Resolves a context from the registry by an integer index stored as property 2.
 */
package com.belvovio.viewer.internal.layout7;

final class CachedIndexLookup extends ValueReader implements ContextProvider
{
	@Override
	final int nodeType()
	{
		return 3;
	}

	private int readIndex()
	{
		Object tempVar;
		if ((tempVar = getProperties().getValue(2)) != null)
		{
			return (Integer)tempVar;
		}

		return -1;
	}

	@Override
	public final AllocatorFactory getContext3()
	{
		// When property 2 is unset, -1 is passed as the index.
		return getRegistry().getContext(readIndex());
	}
}
