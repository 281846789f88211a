/*
 * Reads a line-properties element (ln, textOutline, uLn or hiddenLine) at the reader's current
 * position into a ContentFactory; any other element name gives null. Attributes for width,
 * compound, cap and alignment are read first. Child elements are then walked until the element
 * ends, and each child is chosen by its position in elementNames to set fills, dashes, line ends,
 * the join type or an extension. All steps share the reader from context.getStyles(), and each one
 * advances it.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class LineStyleParser extends ShapeTags
{
	private XamlConverterBase context;

	private LineStyleParser(XamlConverterBase context)
	{
		this.context = context;
	}

	static ContentFactory parse(XamlConverterBase context) throws Exception
	{
		LineStyleParser parser = new LineStyleParser(context);
		String localName = context.getStyles().getLocalName();

		if ("ln".equals(localName) || "textOutline".equals(localName) || "uLn".equals(localName) || "hiddenLine".equals(localName))
		{
			ContentFactory properties = new ContentFactory();
			// Attributes are read while the reader is still on the start element, before
			// readElements moves it to children.
			parser.readAttributes(properties);
			parser.readElements(properties);
			return properties;
		}

		return null;
	}

	private void readElements(ContentFactory prop) throws Exception
	{
		// Both values are taken before the loop because the local name changes as seekElement
		// visits children; elementName marks where the walk stops.
		boolean isTextOutline = "textOutline".equals(context.getStyles().getLocalName());
		String elementName = context.getStyles().getLocalName();

		while (context.getStyles().seekElement(elementName))
		{
			// Positions 0 to 3 are the four fill kinds. Each is parsed as a text fill under
			// textOutline and as a shape fill otherwise.
			switch (elementNames.indexOf(context.getStyles().getLocalName()))
			{
				case 0:
				case 1:
				case 2:
				case 3:
					prop.addFill(isTextOutline ? FillReader.parseTextFill(context) : FillReader.parseShapeFill(context));
					break;

				case 4:
					// Dash kinds are stored with setFill, which replaces the stored value, while
					// fills use addFill.
					prop.setFill(readPresetDash());
					break;

				case 5:
					prop.setFill(readCustomDash());
					break;

				case 6:
					prop.setHeadEnd(new ValueRun());
					readLineEnd(prop.getHeadEnd());
					break;

				case 7:
					prop.setTailEnd(new SpaceCopy());
					readLineEnd(prop.getTailEnd());
					break;

				case 8:
					// Join types: bevel gives 0, miter gives 1 (set in readMiter), round gives 2.
					prop.setJoinType(0);
					break;

				case 9:
					readMiter(prop);
					break;

				case 10:
					prop.setJoinType(2);
					break;

				case 11:
					prop.setExtension(FillParser.parseExtension(context));
					break;

				default:
					// Unknown children are skipped. So is "ds" (position 12) at this level, since
					// it only counts inside custDash.
					skipUnexpectedTag(context.getStyles());
					break;

			}
		}
	}

	private void readMiter(ContentFactory props)
	{
		props.setJoinType(1);
		// A missing lim attribute passes an empty string to parseFraction.
		String text = context.getStyles().getAttributeValue("lim", "");
		props.setMiterLimit(ImageResolver.parseFraction(text, context.getOptions()));
	}

	private void readLineEnd(BorderBase arrow)
	{
		arrow.setSize(readLength("len"));
		arrow.setType(readType());
		arrow.setSpace(readWidthValue("w"));
	}

	private int readLength(String attrName)
	{
		return AttributeParser.parseLength(context.getStyles().getAttributeValue(attrName, ""));
	}

	private int readWidthValue(String attrName)
	{
		return AttributeParser.parseWidthValue(context.getStyles().getAttributeValue(attrName, ""));
	}

	private int readType()
	{
		return AttributeParser.parseType(context.getStyles().getAttributeValue("type", ""));
	}

	private LineFillBase readPresetDash()
	{
		SolidLineFill presetDash = new SolidLineFill();
		// A missing val attribute defaults to "solid" before it is parsed and stored with
		// setColor.
		String colorSpec = context.getStyles().getAttributeValue("val", "solid");
		presetDash.setColor(AttributeParser.parseColor(colorSpec));
		return presetDash;
	}

	private LineFillBase readCustomDash()
	{
		DashPattern pattern = new DashPattern();

		// Walks custDash's children; only ds (position 12) adds a stop, and stops are appended in
		// document order.
		while (context.getStyles().seekElement("custDash"))
		{
			switch (elementNames.indexOf(context.getStyles().getLocalName()))
			{
				case 12:
					ListUtil.addItem(pattern.getSegments(), readDashStop());
					break;

				default:
					skipUnexpectedTag(context.getStyles());
					break;

			}
		}

		return pattern;
	}

	private TextBase readDashStop()
	{
		TextBase dashStop = new TextBase();
		String dStr = context.getStyles().getAttributeValue("d", "");
		dashStop.setDashLength(ImageResolver.parseFraction(dStr, context.getOptions()));
		String spStr = context.getStyles().getAttributeValue("sp", "");
		dashStop.setSpaceLength(ImageResolver.parseFraction(spStr, context.getOptions()));
		return dashStop;
	}

	private void readAttributes(ContentFactory textProperties)
	{
		readWidth(textProperties);
		readCompound(textProperties);
		readCap(textProperties);
		readAlignment(textProperties);
	}

	private void readAlignment(ContentFactory prop)
	{
		String alignValue = context.getStyles().getAttributeValue("algn", "");

		if (StringUtils.hasText(alignValue))
		{
			// Any non-empty value other than "in" stores false; a missing algn leaves the property
			// as it was.
			prop.setAlignmentInset("in".equals(alignValue));
		}
	}

	private void readCap(ContentFactory prop)
	{
		String capValue = context.getStyles().getAttributeValue("cap", "");

		if (StringUtils.hasText(capValue))
		{
			prop.setCap(AttributeParser.parseCapValue(capValue));
		}
	}

	private void readCompound(ContentFactory prop)
	{
		String cmpdValue = context.getStyles().getAttributeValue("cmpd", "");

		if (StringUtils.hasText(cmpdValue))
		{
			prop.setCompound(AttributeParser.parseCompoundValue(cmpdValue));
		}
	}

	private void readWidth(ContentFactory prop)
	{
		// NaN marks a missing w, so width stays unset, while an explicit 0 is still stored.
		double width = context.getStyles().getDoubleAttribute("w", Double.NaN);

		if (!Double.isNaN(width))
		{
			prop.setWidth(width);
		}
	}

	/**
	 * Positions are used by both switches in this class, so reordering changes which branch a tag
	 * takes.
	 */
	private static final NameIndex elementNames = new NameIndex("gradFill", "pattFill", "noFill", "solidFill", "prstDash", "custDash", "headEnd", "tailEnd", "bevel", "miter", "round", "extLst", "ds");
}
