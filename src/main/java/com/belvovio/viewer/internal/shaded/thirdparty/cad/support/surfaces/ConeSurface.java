/*
 * Cone surface entity built from parsed data. init takes the origin, axis and radius from the
 * numeric values and resolves an orientation word either from the fifth attribute or from the
 * third Direction-typed parsed value. buildDescription renders that same third direction as an
 * orientation word, and equals adds direction, radius and axis to the base origin check.
 */
package com.belvovio.viewer.internal.shaded.thirdparty.cad.support.surfaces;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRevolvedSurface;
import com.belvovio.viewer.internal.c.a.cd.internal.acis.Direction;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.data.DataElement;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.data.DataElementCollection;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.geometry.Vector4;

import java.util.Iterator;

public class ConeSurface extends ParametricSurface
{
	@Override
	public String getTypeName()
	{
		return "cone-surface";
	}

	private String direction;
	private Vector4 axis;
	private float radius;
	private CadRevolvedSurface revolvedSurface;

	public final CadRevolvedSurface getRevolvedSurface()
	{
		return revolvedSurface;
	}

	public final void setRevolvedSurface(CadRevolvedSurface value)
	{
		revolvedSurface = value;
	}

	public final float getRadius()
	{
		return radius;
	}

	@Override
	public void init(String externalType, DataElement data, DataElementCollection values, ItemList<String> attrs)
	{
		super.init(externalType, data, values, attrs);

		// Values 0-2 give the origin and 3-5 the axis, each with w fixed at 1.0; value 6 is the
		// radius, narrowed from double to float.
		this.setOrigin(new Vector4(values.getValue(0), values.getValue(1), values.getValue(2), 1.0));
		axis = new Vector4(values.getValue(3), values.getValue(4), values.getValue(5), 1.0);
		radius = (float) (double) values.getValue(6);

		// An explicit fifth attribute takes priority over parsed directions; with four or fewer
		// attributes and no parsed values, direction stays unset.
		if (attrs.size() > 4)
		{
			direction = attrs.get_Item(4);
		}
		else if (parsedValues != null)
		{
			// collect the direction values; the third one tells the orientation
			ItemList<Object> d = new ItemList<Object>();
			for (int i = 0; i < parsedValues.size(); i++)
			{
				Object value = parsedValues.get_Item(i);
				if (parsedValueTypes.get_Item(i) == Direction.class)
				{
					d.addItem(value);
				}
			}

			if(d.size() > 2) {
				// For example, parsed Direction values 1, 1, 0 give "reversed". With fewer than
				// three such values, direction is left unchanged. The value must be an Integer.
				direction = (Integer) d.get_Item(2) == 0 ? "reversed" : "forward";
			}   
		}
	}

	@Override
	protected String buildDescription(String builder, ItemList<Object> elements, ItemList<Class<?>> types)
	{
		int directionCount = 0;
		Iterator iterator = elements.iterator();
		int c = 0;
		try
		{
			while (iterator.hasNext())
			{
				Object element = iterator.next();
				final Class objectType = types.get_Item(c++);
				final String text;
				// Because of the post-increment, the third Direction element (count 2) is rendered
				// as an orientation word. The && short-circuit means only Direction elements are
				// counted, and every other element goes through formatValue.
				if (objectType == Direction.class && directionCount++ == 2)
				{
					text = (Integer)element == 0 ? "reversed" : "forward";
				}
				else
				{
					text = formatValue(element, objectType);
				}

				if (!Strings.isNullOrEmpty(text)) {
					builder = Strings.concat(builder ,Strings.format(" {0}" , new Object[] { text }));
				}
			}
		}
		finally
		{
			if (TypeHelper.is(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		return builder;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!super.equals(obj))
			return false;

		ConeSurface other = TypeHelper.castTo(obj, ConeSurface.class);
		if (other == null)
			return false;

		// Radius is compared with exact float equality.
		return Strings.isEqual(direction, other.direction) && radius == other.radius && Vector4.areEqual(axis, other.axis);
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}
}
