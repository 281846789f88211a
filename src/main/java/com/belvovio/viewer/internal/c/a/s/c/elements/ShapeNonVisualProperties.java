/*
 * Holds three non-visual shape children, cNvPr, cNvCxnSpPr and nvPr, which are parsed from child
 * elements and written back under the p prefix in that order. The same three objects are returned
 * through BackgroundBase's getFill, getEffects and getImage accessors.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ShapeNonVisualProperties extends BackgroundBase
{
	private CommonProps drawingProps;
	private ConnectorNonVisualProps connectionProps;
	private NonVisualPicture nonVisualProps;

	private static final StringIndexMap attributeNames = new StringIndexMap(
		"cNvPr",
		"cNvCxnSpPr",
		"nvPr");

	public ShapeNonVisualProperties(XmlReader reader)
	{
		parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader child)
			{
				// Case indexes follow the order of the names in attributeNames, from 0 for cNvPr
				// to 2 for nvPr.
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 0:
						drawingProps = new CommonProps(reader);
						return true;
					case 1:
						connectionProps = new ConnectorNonVisualProps(reader);
						return true;
					case 2:
						nonVisualProps = new NonVisualPicture(reader);
						return true;
					default:
						return false;
				}
			}
		});
	}

	/**
	 * The no-argument form creates all three children because writeTo calls each of them without a
	 * null check.
	 */
	public ShapeNonVisualProperties()
	{
		drawingProps = new CommonProps();
		connectionProps = new ConnectorNonVisualProps();
		nonVisualProps = new NonVisualPicture();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.addRelationship(prefix, name, null);
		drawingProps.writeTo("p", writer, "cNvPr");
		connectionProps.writeTo("p", writer, "cNvCxnSpPr");
		nonVisualProps.writeTo("p", writer, "nvPr");
		writer.writeEndElement();
	}

	/**
	 * Returns the cNvPr child under the base class accessor name.
	 */
	@Override
	public CommonProps getFill()
	{
		return drawingProps;
	}

	@Override
	public ConnectorNonVisualProps getEffects()
	{
		return connectionProps;
	}

	@Override
	public NonVisualPicture getImage()
	{
		return nonVisualProps;
	}
}
