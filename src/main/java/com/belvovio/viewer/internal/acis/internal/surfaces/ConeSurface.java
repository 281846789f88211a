/*
 * Reads a cone surface from floats and strings: load sets the pivot, axis and radius and picks a
 * tag either from the fifth string or from the third Direction token, and appendItems writes items
 * back as text, naming that same third Direction through DiagonalPaintContext.nameOf. equals adds
 * tag, radius and axis to the ParametricSurface comparison; owner is held but not compared.
 */
package com.belvovio.viewer.internal.acis.internal.surfaces;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Filter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.cad.acis.sat.internal.core.DiagonalPaintContext;
import com.belvovio.viewer.internal.cad.acis.sat.internal.data.ArrayRecord;
import com.belvovio.viewer.internal.cad.acis.sat.internal.data.FloatList;
import com.belvovio.viewer.internal.cad.acis.sat.internal.entities.OwnerEntity;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.cad.acis.sat.internal.math.Vector3;
import com.belvovio.viewer.internal.acis.internal.names.EntityTypes;
import com.belvovio.viewer.internal.parsing.Direction;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public class ConeSurface extends ParametricSurface
{
	private OwnerEntity owner;

	/**
	 * Gets the owner.
	 * 
	 * @return The owner.
	 */
	public final OwnerEntity getOwner()
	{
		return owner;
	}

	/**
	 * Sets the owner.
	 * 
	 * @param value
	 *            The owner.
	 */
	public final void setOwner(OwnerEntity value)
	{
		owner = value;
	}

	// Data members
	private String tag;
	private float radius;
	private Vector3 axis;

	/**
	 * Gets the tag.
	 * 
	 * @return The tag.
	 */
	public final String getTag()
	{
		return tag;
	}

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
	 * Gets the axis.
	 * 
	 * @return The axis.
	 */
	public final Vector3 getAxis()
	{
		return axis;
	}

	@Override
	public String typeName()
	{
		return EntityTypes.CONE_SURFACE;
	}

	@Override
	public void load(String typeName, ArrayRecord parameters, FloatList floatValues, ObjectList<String> stringValues)
	{
		super.load(typeName, parameters, floatValues, stringValues);

		// Pivot
		Vector3 position = new Vector3(floatValues.get(0), floatValues.get(1), floatValues.get(2), 1.0);
		setPivot(position);

		axis = new Vector3(floatValues.get(3), floatValues.get(4), floatValues.get(5), 1.0);
		radius = floatValues.get(6);

		// A fifth string wins over the token scan; with neither, or with fewer than three
		// Direction tokens, tag keeps its earlier value, null on a fresh object.
		if (stringValues.size() > 4)
		{
			tag = stringValues.get_Item(4);
		}
		else if (tokens != null)
		{
			ObjectList<Object> directions = tokens.findAll(new Filter<Object>()
			{
				@Override
				public boolean match(Object value)
				{
					return (value instanceof Direction);
				}
			});

			if (directions.size() > 2)
			{
				tag = DiagonalPaintContext.nameOf(((Direction) directions.get_Item(2)));
			}
		}
	}

	@Override
	protected String appendItems(String source, ObjectList<Object> items)
	{
		int index = 0;
		Iterator iterator = items.iterator();
		try
		{
			while (iterator.hasNext())
			{
				Object item = iterator.next();

				String formattedValue;
				// The && short-circuits, so index counts Direction items only, and only the third
				// Direction (index 2 before the increment) is named; e.g. [Forward, 1.0, Reversed,
				// Forward] names the last item and formats the rest with formatValue.
				if (TypeHelper.isInstance(item, Direction.class) && (index++ == 2))
				{
					formattedValue = DiagonalPaintContext.nameOf((Direction) item);
				}
				else
				{
					formattedValue = formatValue(item);
				}

				// Null or empty results are dropped; others are appended after one space.
				if (!StringHelper.isNullOrEmpty(formattedValue))
				{
					source = StringHelper.concat(source, StringHelper.format(" {0}", new Object[] { formattedValue }));
				}
			}
		}
		finally
		{
			if (TypeHelper.isAssignable(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		return source;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!super.equals(obj))
		{
			return false;
		}

		ConeSurface it = TypeHelper.tryCast(obj, ConeSurface.class);
		if (it == null)
		{
			return false;
		}

		// Radius is compared exactly as a float, with no tolerance.
		return (StringHelper.areEqual(tag, it.tag) && radius == it.radius && Vector3.areEqual(axis, it.axis));
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}

}
