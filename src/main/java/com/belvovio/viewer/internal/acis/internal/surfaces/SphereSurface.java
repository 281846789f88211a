/*
 * Models a sphere surface read from floats: load sets the pivot, radius and center, and equals
 * adds center and radius to the ParametricSurface comparison.
 */
package com.belvovio.viewer.internal.acis.internal.surfaces;

import com.belvovio.viewer.internal.cad.acis.sat.internal.data.ArrayRecord;
import com.belvovio.viewer.internal.cad.acis.sat.internal.data.FloatList;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.cad.acis.sat.internal.math.Vector3;
import com.belvovio.viewer.internal.acis.internal.names.EntityTypes;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class SphereSurface extends ParametricSurface
{
	// Data members
	private float radius;
	private Vector3 center;

	/**
	 * Gets the radius.
	 * 
	 * @return The radius.
	 */
	public final float getRadius()
	{
		return radius;
	}

	/**
	 * Sets the radius.
	 * 
	 * @param value
	 *            The radius.
	 */
	public final void setRadius(float value)
	{
		radius = value;
	}

	/**
	 * Gets the center.
	 * 
	 * @return The center.
	 */
	public final Vector3 getCenter()
	{
		return center;
	}

	/**
	 * Sets the center.
	 * 
	 * @param value
	 *            The center.
	 */
	public final void setCenter(Vector3 value)
	{
		center = value;
	}

	@Override
	public String typeName()
	{
		return EntityTypes.SPHERE_SURFACE;
	}

	@Override
	public void load(String name, ArrayRecord parameters, FloatList floatValues, ObjectList<String> stringValues)
	{
		super.load(name, parameters, floatValues, stringValues);

		// Pivot
		Vector3 position = new Vector3(floatValues.get(0), floatValues.get(1), floatValues.get(2), 1.0);
		setPivot(position);
		radius = floatValues.get(3);
		// The center is built from its own indices, independently of the pivot, so the two may
		// differ.
		center = new Vector3(floatValues.get(7), floatValues.get(8), floatValues.get(9), 1.0);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!super.equals(obj))
		{
			return false;
		}

		SphereSurface it = TypeHelper.tryCast(obj, SphereSurface.class);
		if (it == null)
		{
			return false;
		}

		// Radius is compared exactly, with no tolerance, so 2.0f and 2.0000002f differ.
		return (Vector3.areEqual(center, it.center) && radius == it.radius);
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}

}
