/*
 * Parses and writes an ordered list of image map areas. The reader constructor dispatches each
 * child by local name to one of three element types and keeps it in an ElementHolder tagged with
 * that name; children with any other name are declined. writeTo walks the list in insertion order,
 * using the stored name to pick the cast and as the local name written under the draw prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/** 
 Represents a collection of image map areas: area-rectangle,
 area-circle and area-polygon elements.
*/
public class ImageMapAreas extends XmlElementBase
{

	/** 
	 Specifies list of elements contained in this collection.
	 Collection can contain only area-rectangle, area-circle and
	 area-polygon elements.
	*/
	private ItemList<ElementHolder> areas;

	/**
	 * Indexes 0 to 2 must match the switch cases in both the child handler and writeTo.
	 */
	private static final StringIndexMap areaKeys = new StringIndexMap("area-rectangle", "area-circle",
		"area-polygon");

	public ImageMapAreas(XmlReader reader)
	{
		// The list must exist before parseChildren, because the child handler adds to it.
		this.initAreas();

		this.parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader current)
			{
				switch (areaKeys.indexOf(reader.getLocalName()))
				{
					case 0:

						AreaRectangleElement areaRectangle = new AreaRectangleElement(reader);
						areas.addItem(new ElementHolder("area-rectangle", areaRectangle));
						return true;
					case 1:

						AreaCircleElement areaCircle = new AreaCircleElement(reader);
						areas.addItem(new ElementHolder("area-circle", areaCircle));
						return true;
					case 2:

						// The area-polygon child is parsed as HyperlinkElement4, and writeTo casts
						// it back to that same type.
						HyperlinkElement4 areaPolygon = new HyperlinkElement4(reader);
						areas.addItem(new ElementHolder("area-polygon", areaPolygon));
						return true;
					default: return false;
				}
			}
		});
	}

	/** 
	 Create instance of ImageMapAreas element.
	*/
	public ImageMapAreas()
	{
		this.initAreas();
	}

	private void initAreas()
	{
		this.areas = new ItemList<ElementHolder>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.addRelationship(prefix, localName, null);
		Iterator iterator = areas.getItemIterator();
		try
		{
			while (iterator.hasNext())
			{
				ElementHolder holder = (ElementHolder)iterator.next();
				switch (areaKeys.indexOf(holder.getName()))
				{
					case 0:
						((AreaRectangleElement)holder.getTarget()).writeTo("draw", writer, holder.getName());
						break;
					case 1:
						((AreaCircleElement)holder.getTarget()).writeTo("draw", writer, holder.getName());
						break;
					case 2:
						((HyperlinkElement4)holder.getTarget()).writeTo("draw", writer, holder.getName());
						break;
				}
			}
		}
		finally
		{
			// The iterator is disposed only if it implements Disposable, and this finally block
			// runs even when a child's writeTo throws.
			if (TypeUtil.isInstanceOf(iterator, Disposable.class))
				((Disposable)iterator).dispose();
		}

		writer.endElement();
	}
}
