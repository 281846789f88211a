package com.belvovio.viewer.internal.acis.internal.geometry;

import com.belvovio.viewer.internal.cad.acis.sat.internal.data.ArrayRecord;
import com.belvovio.viewer.internal.cad.acis.sat.internal.data.FloatList;
import com.belvovio.viewer.internal.cad.dxf.entities.BlockReference;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.cad.acis.sat.internal.math.Vector3;
import com.belvovio.viewer.internal.parsing.Direction;
import com.belvovio.viewer.internal.cad.acis.sat.internal.primitives.Point3D;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * A straight line segment read from a record. It holds the start and end points, an optional
 * weight, a reversed flag and a list of points.
 */
public class StraightCurve extends Entity
{
	// Data members
	private Vector3 start;
	private Vector3 end;
	private double weight;
	private boolean reversed;

	/**
	 * Gets the start.
	 * 
	 * @return The start.
	 */
	public final Vector3 getStart()
	{
		return start;
	}

	/**
	 * Sets the start.
	 * 
	 * @param value
	 *            The start.
	 */
	public final void setStart(Vector3 value)
	{
		start = value;
	}

	/**
	 * Gets the end.
	 * 
	 * @return The end.
	 */
	public final Vector3 getEnd()
	{
		return end;
	}

	/**
	 * Sets the end.
	 * 
	 * @param value
	 *            The end.
	 */
	public final void setEnd(Vector3 value)
	{
		end = value;
	}

	/**
	 * Gets the weight.
	 * 
	 * @return The weight.
	 */
	public final double getWeight()
	{
		return weight;
	}

	/**
	 * Sets the weight.
	 * 
	 * @param value
	 *            The weight.
	 */
	public final void setWeight(double value)
	{
		weight = value;
	}

	@Override
	public String typeName()
	{
		return "straight-curve";
	}

	/**
	 * Gets a value indicating whether this <see cref="StraightCurve"/> is reversed.
	 * 
	 * @return <c>true</c> if reversed; otherwise, <c>false</c>.
	 */
	public final boolean isReversed()
	{
		return reversed;
	}

	/**
	 * Sets a value indicating whether this <see cref="StraightCurve"/> is reversed.
	 * 
	 * @param value
	 *            <c>true</c> if reversed; otherwise, <c>false</c>.
	 */
	public final void setReversed(boolean value)
	{
		reversed = value;
	}

	// Data members
	private ObjectList<Point3D> items = new ObjectList<Point3D>();

	/**
	 * Gets the items.
	 * 
	 * @return The items.
	 */
	public final ObjectList<Point3D> getItems()
	{
		return items;
	}

	/**
	 * Sets the items.
	 * 
	 * @param value
	 *            The items.
	 */
	public final void traverse(ObjectList<Point3D> value)
	{
		items = value;
	}

	@Override
	public void load(String typeName, ArrayRecord parameters, FloatList floatValues, ObjectList<String> stringValues)
	{
		super.load(typeName, parameters, floatValues, stringValues);
		// Floats 0-2 are the start and floats 3-5 are the end, each with w = 1.0, so at least six
		// floats are required. Float 6 is never read.
		start = new Vector3(floatValues.get(0), floatValues.get(1), floatValues.get(2), 1.0);
		end = new Vector3(floatValues.get(3), floatValues.get(4), floatValues.get(5), 1.0);

		// The weight comes from float 7 only when there are eight or more floats. Otherwise it
		// keeps its previous value, which is 0.0 on a new instance.
		if (floatValues.size() > 7)
		{
			weight = floatValues.get(7);
		}
	}

	@Override
	public void transform(BlockReference binding)
	{
		super.transform(binding);

		// Translation
		start.setX(start.getX() + (float) binding.getPosition().getX());
		start.setY(start.getY() + (float) binding.getPosition().getY());
		start.setZ(start.getZ() + (float) binding.getPosition().getZ());
	}

	@Override
	protected String formatValue(Object value)
	{
		// A Forward direction is written as "I". Any other direction gives an empty string.
		if ((value instanceof Direction))
		{
			if (value == Direction.Forward)
			{
				return "I";
			}

			return "";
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

		StraightCurve it = TypeHelper.tryCast(obj, StraightCurve.class);
		if (it == null)
		{
			return false;
		}

		// Beyond the base check, only start and end are compared. Weight, the reversed flag and
		// items do not affect equality.
		return (Vector3.areEqual(start, it.start) && Vector3.areEqual(end, it.end));
	}

	@Override
	public int hashCode()
	{
		// Delegates to the base. Curves that differ only in start or end may share a hash, which
		// still satisfies the hashCode contract.
		return super.hashCode();
	}

}
