/*
 * Models an element whose attributes are an extension mode, a style, x and y scales, a font size,
 * a base text scale, three flag values and a raw constrainbounds string, plus an optional
 * relationtable child. The reader constructor fills these through NAMES. writeTo writes back only
 * the values that differ from their unset state, which is 0 for numbers and flags and null for the
 * string and the child.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DiagramLayoutElement extends XmlElementBase
{
	public DiagramLayoutElement(XmlReader reader)
	{
		// initFields runs before parsing, so any attribute absent from the XML stays at 0.
		this.initFields();
		parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				switch (NAMES.indexOf(name))
				{
				case 0:
					// v:ext goes through ProtectionMode.parseValue, the flags through
					// BooleanLiteral.parseValue and the numbers through ValueConverter.parseInt;
					// constrainbounds is kept as the raw string.
					vExt = ProtectionMode.parseValue(value);
					return true;
				case 1:
					dgmStyle = ValueConverter.parseInt(value);
					return true;
				case 2:
					autoFormat = BooleanLiteral.parseValue(value);
					return true;
				case 3:
					reverse = BooleanLiteral.parseValue(value);
					return true;
				case 4:
					autoLayout = BooleanLiteral.parseValue(value);
					return true;
				case 5:
					dgmScaleX = ValueConverter.parseInt(value);
					return true;
				case 6:
					dgmScaleY = ValueConverter.parseInt(value);
					return true;
				case 7:
					dgmFontSize = ValueConverter.parseInt(value);
					return true;
				case 8:
					constrainBounds = value;
					return true;
				case 9:
					dgmBaseTextScale = ValueConverter.parseInt(value);
					return true;
				default:
					return false;
				}
			}
		});
		parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader r)
			{
				// Index 10 is the only child name, and a repeated relationtable replaces the
				// earlier one.
				switch (NAMES.indexOf(reader.getLocalName()))
				{
				case 10:
					relationTable = new VmlShapeData(reader);
					return true;
				default:
					return false;
				}
			}
		});
	}

	public DiagramLayoutElement()
	{
		this.initFields();
	}

	/**
	 * Zeroes every int field; constrainBounds and relationTable are left alone and stay null on a
	 * new object.
	 */
	private void initFields()
	{
		vExt = 0;
		dgmStyle = 0;
		autoFormat = 0;
		reverse = 0;
		autoLayout = 0;
		dgmScaleX = 0;
		dgmScaleY = 0;
		dgmFontSize = 0;
		dgmBaseTextScale = 0;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String namespace)
	{
		writer.addRelationship(prefix, namespace, null);

		// Zero doubles as unset, so a value that parses to 0 is dropped. For example,
		// dgmscalex="0" is read as 0, and no dgmscalex attribute is written back.
		if (vExt != 0)
			writer.setAttribute("v:ext", ProtectionMode.toXmlValue(vExt));

		if (dgmStyle != 0)
			writer.setAttribute("dgmstyle", ValueConverter.formatInt(dgmStyle));

		if (autoFormat != 0)
			writer.setAttribute("autoformat", BooleanLiteral.toXmlValue(autoFormat));

		if (reverse != 0)
			writer.setAttribute("reverse", BooleanLiteral.toXmlValue(reverse));

		if (autoLayout != 0)
			writer.setAttribute("autolayout", BooleanLiteral.toXmlValue(autoLayout));

		if (dgmScaleX != 0)
			writer.setAttribute("dgmscalex", ValueConverter.formatInt(dgmScaleX));

		if (dgmScaleY != 0)
			writer.setAttribute("dgmscaley", ValueConverter.formatInt(dgmScaleY));

		if (dgmFontSize != 0)
			writer.setAttribute("dgmfontsize", ValueConverter.formatInt(dgmFontSize));

		if (constrainBounds != null)
			writer.setAttribute("constrainbounds", constrainBounds);

		if (dgmBaseTextScale != 0)
			writer.setAttribute("dgmbasetextscale", ValueConverter.formatInt(dgmBaseTextScale));

		// relationTable is written as a child under prefix o, after all attributes have been set.
		if (relationTable != null)
			relationTable.writeTo("o", writer, "relationtable");

		writer.writeEndElement();
	}

	/**
	 * Setters store values as given; passing 0 or null leaves that attribute or child out of the
	 * next writeTo.
	 */
	public final void setRelationTable(VmlShapeData value)
	{
		relationTable = value;
	}

	public final void setVExt(int value)
	{
		vExt = value;
	}

	public final void setDgmStyle(int value)
	{
		dgmStyle = value;
	}

	public final int getReverse()
	{
		return reverse;
	}

	public final void setDgmScaleX(int value)
	{
		dgmScaleX = value;
	}

	public final void setDgmScaleY(int value)
	{
		dgmScaleY = value;
	}

	public final void setDgmFontSize(int value)
	{
		dgmFontSize = value;
	}

	public final void setConstrainBounds(String value)
	{
		constrainBounds = value;
	}

	public final VmlShapeData getRelationTable()
	{
		return relationTable;
	}

	private int vExt;
	private int dgmStyle;
	private int autoFormat;
	private int reverse;
	private int autoLayout;
	private int dgmScaleX;
	private int dgmScaleY;
	private int dgmFontSize;
	private String constrainBounds;
	private int dgmBaseTextScale;
	private VmlShapeData relationTable;

	private static final StringIndexMap NAMES = new StringIndexMap("v:ext", "dgmstyle", "autoformat", "reverse",
			"autolayout", "dgmscalex", "dgmscaley", "dgmfontsize", "constrainbounds", "dgmbasetextscale",
			"relationtable");
}
