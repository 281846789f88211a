/*
 * Holds data bar settings: minimum and maximum length, a show-value flag, a list of cfvo elements
 * and a color. The reader constructor reads the three attributes and then the cfvo and color
 * children, appending cfvo entries in read order. writeTo writes the first two cfvo entries as min
 * and max through getCfvoMin and getCfvoMax, so the list needs at least two entries before
 * writing. The no-arg constructor seeds those two entries and a color for that reason.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DataBar extends XmlElementBase
{
	private long minLength;
	private long maxLength;
	private boolean showValue;
	private ItemList<ConditionalValueElement> cfvoList;
	private ColorStyle color;

	/**
	 * One map serves both passes: indices 0 to 2 are attribute names and 3 to 4 are child element
	 * names.
	 */
	private final static StringIndexMap attributeKeys = new StringIndexMap("minLength", "maxLength", "showValue", "cfvo", "color");

	public DataBar(final XmlReader reader)
	{
		initDefaults();

		parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				switch (attributeKeys.indexOf(name))
				{
					case 0:
						DataBar.this.minLength = parseUnsignedLong(value);

						return true;

					case 1:
						DataBar.this.maxLength = parseUnsignedLong(value);

						return true;

					case 2:
						DataBar.this.showValue = ValueConverter.parseBoolean(value);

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
				// A child named like an attribute maps to 0, 1 or 2, matches no case here and is
				// reported as unhandled.
				switch (attributeKeys.indexOf(reader.getLocalName()))
				{
					case 3:
						ConditionalValueElement cfvo = new ConditionalValueElement(reader);
						DataBar.this.cfvoList.addItem(cfvo);
						break;

					case 4:
						DataBar.this.color = new ColorStyle(reader);
						break;

					default:
						return false;
				}

				return true;
			}
		});
	}

	/**
	 * Two entries are added because getCfvoMin and getCfvoMax read indexes 0 and 1.
	 */
	public DataBar()
	{
		initDefaults();

		cfvoList.addItem(new ConditionalValueElement());
		cfvoList.addItem(new ConditionalValueElement());
		color = new ColorStyle();
	}

	private void initDefaults()
	{
		// 10 and 90 are the lengths writeTo leaves out, so the two places must agree.
		minLength = 10L;
		maxLength = 90L;
		showValue = true;
		cfvoList = new ItemList<>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String tagName)
	{
		writer.addRelationship(prefix, tagName, null);

		// lengths are unsigned 32-bit values
		if ((minLength & 0xFFFFFFFFL) != 10L)
			writer.setAttribute("minLength", ValueConverter.formatLong(minLength));

		// Masked like minLength: a maxLength of 90 is omitted, while 75 is written as "75".
		if ((maxLength & 0xFFFFFFFFL) != 90L)
			writer.setAttribute("maxLength", ValueConverter.formatLong(maxLength));

		// Only false reaches the write, so the attribute is written as "0".
		if (!showValue)
			writer.setAttribute("showValue", showValue ? "1" : "0");

		// Only entries 0 and 1 are written; any further cfvo entries read from XML stay in the
		// list but are not output.
		getCfvoMin().writeTo("ssml", writer, "cfvo");
		getCfvoMax().writeTo("ssml", writer, "cfvo");
		color.writeTo("ssml", writer, "color");

		writer.writeEndElement();
	}

	/**
	 * Reads entry 0, so the list must not be empty when this is called.
	 */
	public final ConditionalValueElement getCfvoMin()
	{
		return cfvoList.get_Item(0);
	}

	public final ConditionalValueElement getCfvoMax()
	{
		return cfvoList.get_Item(1);
	}
}
