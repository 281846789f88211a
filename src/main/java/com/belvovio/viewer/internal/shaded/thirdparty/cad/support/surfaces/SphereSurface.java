/*
 * Sphere surface entity whose init reads origin, radius and center from fixed value positions; its
 * equality adds center and exact radius to the base origin check.
 */
package com.belvovio.viewer.internal.shaded.thirdparty.cad.support.surfaces;

import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.data.DataElement;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.data.DataElementCollection;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.geometry.Vector4;

public class SphereSurface extends ParametricSurface
{
	public final float getRadius()
	{
		return radius;
	}

	private float radius;

	private Vector4 center;

	public final Vector4 getCenter()
	{
		return center;
	}

	@Override
	public String getTypeName()
	{
		return "sphere-surface";
	}

	@Override
	public void init(String name, DataElement data, DataElementCollection values, ItemList<String> attrs)
	{
		super.init(name, data, values, attrs);

		this.setOrigin(new Vector4(values.getValue(0), values.getValue(1), values.getValue(2), 1.0));
		// Value 3 is the radius, narrowed from double to float. Values 4-6 are skipped and values
		// 7-9 give the center, so the values must reach index 9.
		this.radius = (float) (double) values.getValue(3);

		this.center = new Vector4(values.getValue(7), values.getValue(8), values.getValue(9), 1.0);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!super.equals(obj))
			return false;

		SphereSurface other = TypeHelper.castTo(obj, SphereSurface.class);
		if (other == null)
			return false;

		// Radius uses exact float equality.
		return Vector4.areEqual(center, other.center) && radius == other.radius;
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}
}
