/*
 * Models a plane surface: load reads the pivot, normal and reference direction from floats and an
 * optional name from the string list, while bounds, geometry parameters and orientation are only
 * set through their setters. equals extends the ParametricSurface comparison with normal,
 * reference direction and orientation; bounds, parameters and name play no part in it.
 */
package com.belvovio.viewer.internal.acis.internal.surfaces;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.cad.acis.sat.internal.data.ArrayRecord;
import com.belvovio.viewer.internal.cad.acis.sat.internal.data.FloatList;
import com.belvovio.viewer.internal.cad.dxf.entities.ModelerGeometryObject;
import com.belvovio.viewer.internal.cad.dxf.entities.SurfaceEntity;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.cad.acis.sat.internal.math.Vector3;
import com.belvovio.viewer.internal.acis.internal.names.EntityTypes;
import com.belvovio.viewer.internal.cad.acis.sat.internal.primitives.Point3D;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class PlaneSurface extends ParametricSurface
{
	// Data members
	private Vector3 normal;
	private Vector3 refDirection;
	/**
	 * Starts at Point3D.ZERO and is never changed by load; equals calls orientation.equals, so it
	 * must not be set to null.
	 */
	private Point3D orientation = Point3D.ZERO;

	/**
	 * Gets the bounds.
	 * 
	 * @return The bounds.
	 */
	public final SurfaceEntity getBounds()
	{
		return bounds;
	}

	/**
	 * Sets the bounds.
	 * 
	 * @param value
	 *            The bounds.
	 */
	public final void setBounds(SurfaceEntity value)
	{
		bounds = value;
	}

	/**
	 * load never sets this, so it stays null until setBounds is called.
	 */
	private SurfaceEntity bounds;

	/**
	 * Gets the parameters.
	 * 
	 * @return The parameters.
	 */
	public final ModelerGeometryObject getParameters()
	{
		return geometryParameters;
	}

	/**
	 * Sets the parameters.
	 * 
	 * @param value
	 *            The parameters.
	 */
	public final void setParameters(ModelerGeometryObject value)
	{
		geometryParameters = value;
	}

	private ModelerGeometryObject geometryParameters;
	private String surfaceName;

	/**
	 * Gets the name.
	 * 
	 * @return The name.
	 */
	public final String getName()
	{
		return surfaceName;
	}

	/**
	 * Sets the name.
	 * 
	 * @param value
	 *            The name.
	 */
	public final void setName(String value)
	{
		surfaceName = value;
	}

	/**
	 * Gets the orientation.
	 * 
	 * @return The orientation.
	 */
	public final Point3D getOrientation()
	{
		return orientation;
	}

	/**
	 * Sets the orientation.
	 * 
	 * @param value
	 *            The orientation.
	 */
	public final void setOrientation(Point3D value)
	{
		orientation = value;
	}

	@Override
	public String typeName()
	{
		return EntityTypes.PLANE_SURFACE;
	}

	@Override
	public void load(String name, ArrayRecord parameters, FloatList floatValues, ObjectList<String> stringValues)
	{
		super.load(name, parameters, floatValues, stringValues);
		// Floats 0–2 are the pivot, 3–5 the normal and 6–8 the reference direction, so at least
		// nine values are required; each vector is built with 1.0 as its fourth argument.
		Vector3 position = new Vector3(floatValues.get(0), floatValues.get(1), floatValues.get(2), 1.0);
		setPivot(position);
		normal = new Vector3(floatValues.get(3), floatValues.get(4), floatValues.get(5), 1.0);
		refDirection = new Vector3(floatValues.get(6), floatValues.get(7), floatValues.get(8), 1.0);
		// The third string becomes the name only when present and non-empty; otherwise any name
		// set earlier through setName is kept.
		if (stringValues.size() > 2 && !StringHelper.isNullOrEmpty(stringValues.get_Item(2)))
		{
			surfaceName = stringValues.get_Item(2);
		}
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!super.equals(obj))
		{
			return false;
		}

		PlaneSurface it = TypeHelper.tryCast(obj, PlaneSurface.class);
		if (it == null)
		{
			return false;
		}

		// Vectors are compared with Vector3.areEqual while orientation uses its own equals.
		return (Vector3.areEqual(normal, it.normal) && Vector3.areEqual(refDirection, it.refDirection) && orientation.equals(it.orientation));
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}

}
