/*
 * Base class for parametric surfaces: it holds a shared origin and a fixed tolerance and supplies
 * the description and equality logic that subclasses extend. buildDescription walks the element
 * list in step with its type list, turns each value into text and appends each non-empty piece
 * with a leading space.
 */
package com.belvovio.viewer.internal.shaded.thirdparty.cad.support.surfaces;

import com.belvovio.viewer.internal.c.a.cd.internal.acis.Direction;
import com.belvovio.viewer.internal.cad.brep.entities.Entity2;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.geometry.Vector4;

import java.util.Iterator;

public abstract class ParametricSurface extends Entity2
{
	private Vector4 origin;

	public final Vector4 getOrigin()
	{
		return origin;
	}

	public final void setOrigin(Vector4 value)
	{
		origin = value;
	}

	public final float getTolerance()
	{
		return (float)0.0001;
	}

	@Override
	protected String buildDescription(String builder, ItemList<Object> elements, ItemList<Class<?>> types)
	{
		Iterator iterator = elements.iterator();
		int c = 0;
		try
		{
			while (iterator.hasNext())
			{
				Object element = iterator.next();
				// types must have at least as many entries as elements; each element's type is
				// read at the same index.
				final Class objectType = types.get_Item(c++);
				final String text;
				if (objectType == Direction.class)
				{
					// Direction values must be Integers; 1 gives "forward_v" and any other value
					// gives "reverse_v".
					text = directionName((Integer)element);
				}
				else
				{
					text = formatValue(element, objectType);
				}

				if (!Strings.isNullOrEmpty(text))
				{
					builder = Strings.concat(builder, Strings.format(" {0}", new Object[] { text }));
				}
			}
		}
		finally
		{
			// Done in finally so that a Disposable iterator is released even when formatting
			// throws.
			if (TypeHelper.is(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		return builder;
	}

	protected static String directionName(int value)
	{
		return value == 1 ? "forward_v" : "reverse_v";
	}

	@Override
	protected String formatValue(Object element, Class<?> objectType)
	{
		// Reached for Direction elements only from subclasses, such as ConeSurface, that do not
		// send every direction through directionName.
		if (objectType == Direction.class)
		{
			int directionValue = (Integer)element;
			return directionValue == 1 ? "I" : "reverse_v";
		}
		return super.formatValue(element, objectType);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!super.equals(obj))
			return false;

		ParametricSurface other = TypeHelper.castTo(obj, ParametricSurface.class);
		if (other == null)
			return false;

		return Vector4.areEqual(origin, other.origin);
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}
}
