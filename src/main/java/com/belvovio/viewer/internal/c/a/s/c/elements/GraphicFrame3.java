/*
 * Represents a graphic frame shape with two attributes, macro and fPublished, and three children:
 * non-visual properties, a 2D transform and graphic data. Everything is parsed from XML and
 * written back, the first two children under the cdr prefix and the graphic data under a.
 * ShapeBase's three accessors are implemented by returning these children.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class GraphicFrame3 extends ShapeBase
{
	private String macroName;
	private boolean published;

	private GraphicFrameElement graphicFrameProps;
	private Transform2D transform;
	private GraphicFrame2 graphicData;

	/**
	 * One map serves both passes. Indexes 0 and 1 are attribute names and 2 to 4 are child names,
	 * so the attribute handler matches only 0 and 1 and the child handler matches only 2 to 4.
	 */
	private static final StringIndexMap attributeNames = new StringIndexMap(
		"macro",
		"fPublished",
		"nvGraphicFramePr",
		"xfrm",
		"graphic");

	public GraphicFrame3(XmlReader reader)
	{
		// published starts as false, so it stays false when fPublished is absent.
		initDefaults();
		parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				switch (attributeNames.indexOf(name))
				{
					case 0:
						macroName = value;
						return true;
					case 1:
						published = ValueConverter.toBoolean(value);
						return true;
					default:
						return false;
				}
			}
		});

		parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader child)
			{
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 2:
						graphicFrameProps = new GraphicFrameElement(reader);
						return true;
					case 3:
						transform = new Transform2D(reader);
						return true;
					case 4:
						graphicData = new GraphicFrame2(reader);
						return true;
					default:
						return false;
				}
			}
		});
	}

	public GraphicFrame3()
	{
		initDefaults();

		// The no-argument form fills all three children because writeTo calls each of them without
		// a null check.
		graphicFrameProps = new GraphicFrameElement();
		transform = new Transform2D();
		graphicData = new GraphicFrame2();
	}

	private void initDefaults()
	{
		published = false;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.addRelationship(prefix, name, null);

		if (macroName != null)
			writer.setAttribute("macro", macroName);
		// fPublished is written only when it is true, so its value is always "1". A false value is
		// expressed by leaving the attribute out.
		if (published)
			writer.setAttribute("fPublished", (published) ? "1" : "0");

		graphicFrameProps.writeTo("cdr", writer, "nvGraphicFramePr");
		transform.writeTo("cdr", writer, "xfrm");
		graphicData.writeTo("a", writer, "graphic");

		writer.writeEndElement();
	}

	@Override
	public AbstractChartNode2 getNonVisualProps()
	{
		return graphicFrameProps;
	}

	@Override
	public Transform2D getTransform()
	{
		return transform;
	}

	@Override
	public GraphicFrame2 getGraphicData()
	{
		return graphicData;
	}
}
