/*
 * Holds three copied sub-objects and makes deep copies through a private constructor that routes
 * each field through its setter. The first two setters reject null, while the third accepts it.
 * Each setter does nothing when handed the instance it already holds; otherwise it stores a copy
 * rather than the argument.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.shapes3.Cloneable;
import com.belvovio.viewer.internal.core.engine.shapes.exceptions.ArgumentNullException3;

public final class ShapeStyle implements Cloneable
{
	private Camera3D fill = new Camera3D();
	public void setFill(Camera3D value)
	{
		if (null == value)
			throw new ArgumentNullException3("value");
		
		if (fill == value)
			return;

		fill = value.copy();
	}
	
	private LightRigSettings stroke = new LightRigSettings();
	public void setStroke(LightRigSettings value)
	{
		if (null == value)
			throw new ArgumentNullException3("value");
		
		if (stroke == value)
			return;
		
		stroke = value.deepCopy();
	}
	
	private TransformFrame shadow;
	public void setShadow(TransformFrame value)
	{
		if (shadow == value)
			return;
		
		shadow = (null != value ? value.duplicate() : null);
	}

	public ShapeStyle()
	{
	}
	
	public ShapeStyle deepCopy()
	{
		return new ShapeStyle(this);
	}
	
	private ShapeStyle(ShapeStyle obj)
	{
		setFill(obj.fill);
		setStroke(obj.stroke);
		setShadow(obj.shadow);
	}
	
	@Override
	public Object clone()
    {
        return this.deepCopy();
    }
}
