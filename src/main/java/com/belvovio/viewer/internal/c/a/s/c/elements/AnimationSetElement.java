/*
 * Models an element with a cBhvr behavior child and an optional to child. The reader constructor
 * picks each child by its index in NAMES. writeTo writes the behavior and then, when set, the to
 * child, between addRelationship and writeEndElement.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class AnimationSetElement extends XmlElementBase
{
	public AnimationSetElement(XmlReader reader)
	{
		parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader child)
			{
				// Each child goes into a single field, so a repeated cBhvr or to child replaces
				// the earlier one.
				switch (NAMES.indexOf(reader.getLocalName()))
				{
				case 0:
					behaviorElement = new AnimationBehavior(reader);
					break;
				case 1:
					toElement = new ChartValueElement2(reader);
					break;
				default:
					return false;
				}
				return true;
			}
		});
	}

	public AnimationSetElement()
	{
		behaviorElement = new AnimationBehavior();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String namespace)
	{
		writer.addRelationship(prefix, namespace, null);
		behaviorElement.writeTo("p", writer, "cBhvr");

		if (toElement != null)
			toElement.writeTo("p", writer, "to");

		writer.writeEndElement();
	}

	/**
	 * Throws InvalidStateException when a to element already exists, including one parsed from
	 * XML, so an existing to is never replaced here.
	 */
	public final ChartValueElement2 createToElement()
	{
		if (toElement != null)
			throw new InvalidStateException("Only one <to> element can be added.");
		else
		{
			toElement = new ChartValueElement2();
			return toElement;
		}
	}

	public final AnimationBehavior getBehaviorElement()
	{
		return behaviorElement;
	}

	public final ChartValueElement2 getToElement()
	{
		return toElement;
	}

	private AnimationBehavior behaviorElement;
	private ChartValueElement2 toElement;

	private static final StringIndexMap NAMES = new StringIndexMap("cBhvr", "to");

}
