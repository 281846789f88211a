/*
 * Holds a transform record read from a list of floats: load fills three axis vectors, a
 * translation and a scale, and buildMatrix combines the axes and translation into a Matrix4. load
 * must run before buildMatrix, the getters or equals, since every vector field starts null and
 * buildMatrix reads them directly. formatValue renders Direction values, and equals compares every
 * loaded field on top of the Entity comparison.
 */
package com.belvovio.viewer.internal.acis.internal.geometry;

import com.belvovio.viewer.internal.cad.acis.sat.internal.data.ArrayRecord;
import com.belvovio.viewer.internal.cad.acis.sat.internal.data.FloatList;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.cad.acis.sat.internal.math.Matrix4;
import com.belvovio.viewer.internal.cad.acis.sat.internal.math.Vector3;
import com.belvovio.viewer.internal.parsing.Direction;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class Transform extends Entity
{
	// Data members
	private Vector3 axisX;
	private Vector3 axisY;
	private Vector3 axisZ;
	private Vector3 translation;
	private double scale;

	/**
	 * Gets the X axis.
	 * 
	 * @return The X axis.
	 */
	public final Vector3 getAxisX()
	{
		return axisX;
	}

	/**
	 * Gets the Y axis.
	 * 
	 * @return The Y axis.
	 */
	public final Vector3 getAxisY()
	{
		return axisY;
	}

	/**
	 * Gets the Z axis.
	 * 
	 * @return The Z axis.
	 */
	public final Vector3 getAxisZ()
	{
		return axisZ;
	}

	/**
	 * Gets the translation.
	 * 
	 * @return The translation.
	 */
	public final Vector3 getTranslation()
	{
		return translation;
	}

	/**
	 * Gets the scale.
	 * 
	 * @return The scale.
	 */
	public final double getScale()
	{
		return scale;
	}

	@Override
	public String typeName()
	{
		return "transform";
	}

	@Override
	public void load(String typeName, ArrayRecord parameters, FloatList floatValues, ObjectList<String> stringValues)
	{
		// Float layout: indices 1–3 are the X axis, 4–6 Y, 7–9 Z, 10–12 the translation and 13 the
		// scale, so the list needs at least 14 entries; index 0 is not read here.
		super.load(typeName, parameters, floatValues, stringValues);
		axisX = new Vector3();
		axisX.setX(floatValues.get(1));
		axisX.setY(floatValues.get(2));
		axisX.setZ(floatValues.get(3));
		axisY = new Vector3();
		axisY.setX(floatValues.get(4));
		axisY.setY(floatValues.get(5));
		axisY.setZ(floatValues.get(6));
		axisZ = new Vector3();
		axisZ.setX(floatValues.get(7));
		axisZ.setY(floatValues.get(8));
		axisZ.setZ(floatValues.get(9));
		translation = new Vector3();
		translation.setX(floatValues.get(10));
		translation.setY(floatValues.get(11));
		translation.setZ(floatValues.get(12));
		scale = floatValues.get(13);
	}

	/**
	 * Builds the matrix.
	 * 
	 * @return The transformation matrix.
	 */
	public final Matrix4 buildMatrix()
	{
		Matrix4 matrix4 = new Matrix4();

		// The diagonal sum is exactly 3.0 for unit axes such as (1,0,0), (0,1,0), (0,0,1), and
		// then the axis matrix is skipped; any other sum, e.g. 0+0+1 for a 90° turn about Z,
		// multiplies it in.
		if ((axisX.getX() + axisY.getY() + axisZ.getZ()) != 3.0)
		{
			matrix4 = Matrix4.multiply(matrix4, Matrix4.fromAxes(getAxisX(), getAxisY(), getAxisZ()));
		}

		// The translation goes on the left of the product, and its components are narrowed to
		// float first.
		matrix4 = Matrix4.multiply(Matrix4.translation((float) getTranslation().getX(), (float) getTranslation().getY(), (float) getTranslation()
				.getZ()), matrix4);

		return matrix4;
	}

	@Override
	protected String formatValue(Object value)
	{
		if (TypeHelper.isInstance(value, Direction.class))
		{
			// Only Reversed gets the word; every other Direction value is written as "I".
			if (value == Direction.Reversed)
			{
				return "reversed";
			}

			return "I";
		}

		return super.formatValue(value);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!super.equals(obj))
		{
			return false;
		}

		Transform it = TypeHelper.tryCast(obj, Transform.class);
		if (it == null)
		{
			return false;
		}

		// Scale is compared exactly, with no tolerance.
		return Vector3.areEqual(axisX, it.axisX) && Vector3.areEqual(axisY, it.axisY) && Vector3.areEqual(axisZ, it.axisZ)
				&& Vector3.areEqual(translation, it.translation) && scale == it.scale;
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}

}
