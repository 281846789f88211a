/*
 * Wraps a spline record: the constructor keeps a VersionInfo, and each load places the pivot at
 * the origin and asks ConnectionState.createEntity for an entity built from the record's type
 * name, keeping it in curves only when it is an IntCurve. equals compares the curve lists through
 * listsEqual on top of the ParametricSurface comparison.
 */
package com.belvovio.viewer.internal.acis.internal.surfaces;

import com.belvovio.viewer.internal.cad.acis.sat.internal.data.ArrayRecord;
import com.belvovio.viewer.internal.cad.acis.sat.internal.data.FloatList;
import com.belvovio.viewer.internal.cad.acis.sat.internal.geometry.Entity;
import com.belvovio.viewer.internal.acis.internal.geometry.IntCurve;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.cad.acis.sat.internal.math.Vector3;
import com.belvovio.viewer.internal.acis.internal.names.EntityTypes;
import com.belvovio.viewer.internal.cad.acis.sat.internal.parsing.ConnectionState;
import com.belvovio.viewer.internal.parsing.VersionInfo;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class SplineSurface extends ParametricSurface
{

	// Data members
	private ObjectList<IntCurve> curves = new ObjectList<IntCurve>();

	/**
	 * Gets the curves.
	 * 
	 * @return The curves.
	 */
	public final ObjectList<IntCurve> getCurves()
	{
		return curves;
	}

	/**
	 * Sets the curves.
	 * 
	 * @param value
	 *            The curves.
	 */
	public final void traverse(ObjectList<IntCurve> value)
	{
		// Replaces the list wholesale; entries added by earlier loads are not carried over.
		curves = value;
	}

	private VersionInfo context;

	/**
	 * Initializes a new instance of the <see cref="SplineSurface"/> class.
	 * 
	 * @param context
	 *            The context.
	 */
	public SplineSurface(VersionInfo context)
	{
		// Must be supplied here because load passes it to ConnectionState.createEntity.
		this.context = context;
	}

	@Override
	public String typeName()
	{
		return EntityTypes.SPLINE_SURFACE;
	}

	@Override
	public void load(String name, ArrayRecord parameters, FloatList floatValues, ObjectList<String> stringValues)
	{
		super.load(name, parameters, floatValues, stringValues);
		// Unlike the other surfaces, no float values are read for the pivot.
		setPivot(new Vector3(0.0, 0.0, 0.0, 1.0));

		Entity spline = ConnectionState.createEntity(name, context);
		if (TypeHelper.isInstance(spline, IntCurve.class))
		{
			// Each load appends, so loading the same object twice leaves two curves; any
			// non-IntCurve result is dropped.
			curves.addItem((IntCurve) spline);
		}
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!super.equals(obj))
		{
			return false;
		}

		SplineSurface it = TypeHelper.tryCast(obj, SplineSurface.class);
		if (it == null)
		{
			return false;
		}

		return (listsEqual(curves, it.curves));
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}

}
