/*
 * Factory whose create call returns a new Cell each time, ignoring the context.
 */
package com.belvovio.viewer.internal.layout6;

final class CellFactory implements ValueHelpers.Factory
{
	public final Cell newInstance(Context context)
	{
		return new Cell();
	}

	@Override
	public Object create(Context context)
	{
		return newInstance(context);
	}
}
