/*
 * Models an element with an optional groupChrPr child (MathProps) and an e child
 * (EffectListElement). Both are read from child elements and written under the m prefix in that
 * fixed order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class EquationGroup extends XmlElementBase
{
	private MathProps characterProps;
	private EffectListElement endProps;

	private static final StringIndexMap attributeNames = new StringIndexMap(
		"groupChrPr",
		"e");

	public EquationGroup(XmlReader reader)
	{
		parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader child)
			{
				// Case 0 and case 1 follow the order of the names in attributeNames.
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 0:
						characterProps = new MathProps(reader);
						return true;
					case 1:
						endProps = new EffectListElement(reader);
						return true;
					default:
						return false;
				}
			}
		});
	}

	public EquationGroup()
	{
		// The no-argument form creates an empty e child but leaves groupChrPr unset, so writeTo
		// skips groupChrPr until setCharacterProps supplies one.
		endProps = new EffectListElement();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.addRelationship(prefix, name, null);

		if (characterProps != null)
			characterProps.writeTo("m", writer, "groupChrPr");
		endProps.writeTo("m", writer, "e");

		writer.writeEndElement();
	}

	public final void setCharacterProps(MathProps value)
	{
		characterProps = value;
	}

	public final MathProps getCharacterProps()
	{
		return characterProps;
	}

	public final EffectListElement getEndProps()
	{
		return endProps;
	}
}
