/*
 * Base type whose clone returns whatever the subclass's copy method builds.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.shapes3.Cloneable;

public abstract class GeometryBase2 implements Cloneable
{
	public abstract GeometryBase2 copy();
	
	@Override
	public Object clone()
    {
        return this.copy();
    }
}
