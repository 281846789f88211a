/*
 * Spline surface entity tied to a source body. Each init call loads an entity by name from that
 * body and, when it is an IntcurveCurve, appends it to the control-point list. The origin is
 * always the zero point, and equality compares the control lists with sequencesEqual after the
 * base check.
 */
package com.belvovio.viewer.internal.shaded.thirdparty.cad.support.surfaces;

import com.belvovio.viewer.internal.c.a.cd.internal.acis.CadEntityLoader;
import com.belvovio.viewer.internal.c.a.cd.internal.acis.CadVersion;
import com.belvovio.viewer.internal.cad.brep.entities.Entity2;
import com.belvovio.viewer.internal.cad.brep.entities.IntcurveCurve;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.data.DataElement;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.data.DataElementCollection;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.geometry.Vector4;

public class SplineSurface extends ParametricSurface
{
	private CadVersion sourceBody;

	/**
	 Creates a new spline surface.

	 @param sourceBody The source body.
	 */
	public SplineSurface(CadVersion sourceBody)
	{
		this.sourceBody = sourceBody;
		controlPoints = new ItemList<IntcurveCurve>();
	}

	private ItemList<IntcurveCurve> controlPoints;

	/**
	 * Returns the list itself, so changes made by callers affect this surface and its equality.
	 */
	public final ItemList<IntcurveCurve> getControlPoints()
	{
		return controlPoints;
	}

	@Override
	public String getTypeName()
	{
		return "spline-surface";
	}

	@Override
	public void init(String name, DataElement data, DataElementCollection values, ItemList<String> attrs)
	{
		super.init(name, data, values, attrs);

		// Fixed zero origin with w 1.0, so base origin equality holds between any two initialized
		// splines.
		this.setOrigin(new Vector4(0, 0, 0, 1.0));

		Entity2 entity = CadEntityLoader.loadEntity(name, sourceBody);

		// Results that are not an IntcurveCurve are dropped; repeated init calls append to the
		// list rather than replace its contents.
		if (TypeHelper.isInstanceOf(entity, IntcurveCurve.class))
		{
			controlPoints.addItem((IntcurveCurve)entity);
		}
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!super.equals(obj))
			return false;

		SplineSurface other = TypeHelper.castTo(obj, SplineSurface.class);
		if (other == null)
			return false;

		return sequencesEqual(controlPoints, other.controlPoints);
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}
}
