/*
 * Path element carrying no data; copying it, directly or through cloneObject, yields a fresh empty
 * instance.
 */
package com.belvovio.viewer.internal.shapes.presets;

public final class EmptyPathData extends ShapeElement 
{
	@Override
    public ShapeElement createCopy()
	{
		return new EmptyPathData();
	}

	@Override
	public Object cloneObject() {
		return createCopy();
	}
}
