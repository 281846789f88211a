/*
 * Plane surface entity whose init reads nine values into three points and may take a label from
 * the third attribute. It keeps its own origin field beside the base one, so two origins are
 * stored, and both take part in equals.
 */
package com.belvovio.viewer.internal.shaded.thirdparty.cad.support.surfaces;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPlaneSurface;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRegion;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.data.DataElement;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.data.DataElementCollection;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.geometry.Vector4;

public class PlaneSurface extends ParametricSurface
{
	/**
	 * Holds values 3-5, separate from the base origin set through setOrigin, which holds values
	 * 0-2.
	 */
	private Vector4 origin;
	private Vector4 xAxis;
	/**
	 * Created once here and, within this class, only compared in equals.
	 */
	private Vector3 tolerance = Vector3.create();

	/**
	 * The associated plane object and region are plain holders set by callers; init does not touch
	 * them.
	 */
	public final CadPlaneSurface getPlaneSurface()
	{
		return planeSurface;
	}

	public final void setPlaneSurface(CadPlaneSurface value)
	{
		planeSurface = value;
	}

	private CadPlaneSurface planeSurface;

	public final CadRegion getRegion()
	{
		return region;
	}

	public final void setRegion(CadRegion value)
	{
		region = value;
	}

	private CadRegion region;

	private String label;

	public final String getLabel()
	{
		return label;
	}

	@Override
	public String getTypeName()
	{
		return "plane-surface";
	}

	@Override
	public void init(String externalType, DataElement data, DataElementCollection values, ItemList<String> attrs)
	{
		super.init(externalType, data, values, attrs);

		this.setOrigin(new Vector4(values.getValue(0), values.getValue(1), values.getValue(2), 1.0));
		this.origin = new Vector4(values.getValue(3), values.getValue(4), values.getValue(5), 1.0);
		this.xAxis = new Vector4(values.getValue(6), values.getValue(7), values.getValue(8), 1.0);

		// The label is taken only when a third attribute exists and is non-empty; otherwise it
		// stays null.
		if (attrs.size() > 2 && !Strings.isNullOrEmpty(attrs.get_Item(2)))
			this.label = attrs.get_Item(2);
		else if (parsedValues != null)
		{
		}
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!super.equals(obj))
			return false;

		PlaneSurface other = TypeHelper.castTo(obj, PlaneSurface.class);
		if (other == null)
			return false;

		// Base equals has already matched the base origin; this adds this class's own origin,
		// xAxis and tolerance.
		return Vector4.areEqual(this.origin, other.origin) && Vector4.areEqual(this.xAxis, other.xAxis) && this.tolerance.equals(other.tolerance);
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}
}
