/*
 * Abstract cloneable base whose deepClone delegates to the subclass's typed copy, so subclasses
 * implement only copyTyped.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.shapes3.Cloneable;

public abstract class AbstractGeometryCopy implements Cloneable
{
	public abstract AbstractGeometryCopy copyTyped( );

	@Override
	public Object deepClone( )
	{
		return copyTyped( );
	}
}
