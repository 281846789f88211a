/*
 * Holds the attributes of a hyperlink element: a tri-state play-full flag, an href, and integer
 * codes for type, actuate and show. The reader constructor sets defaults, then maps each attribute
 * name through childNames to its field. writeTo emits only the values that differ from those
 * defaults, so an attribute read with its default value is not written back.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class MediaHyperlink extends XmlElementBase
{
	private byte playFull;
	private String href;
	private int type;
	private int actuate;
	private int show;
	/**
	 * Index of "simple", set in the static block. type is written only when it differs from this
	 * value.
	 */
	public static final int defaultType;
	private static final StringIndexMap childNames;

	public MediaHyperlink(final XmlReader reader)
	{
		this.initDefaults();
		this.parseAttributes(reader, new XmlElementBase.AttributeHandler()
		{
			@Override
			public boolean handleAttribute(final String namespaceUri, final String value)
			{
				// The index follows the order of names in childNames. Names that are not listed
				// return false and leave the attribute unhandled here.
				switch (MediaHyperlink.childNames.indexOf(namespaceUri))
				{
					case 0:
						MediaHyperlink.this.playFull = XmlElementBase.parseBooleanByte(value);
						return true;
					case 1:
						MediaHyperlink.this.href = value;
						return true;
					case 2:
						MediaHyperlink.this.type = SimpleKindCodec.indexOfName(value);
						return true;
					case 3:
						MediaHyperlink.this.actuate = OnRequestEventType.parse(value);
						return true;
					case 4:
						MediaHyperlink.this.show = LayerList.parse(value);
						return true;
					default:
						return false;
				}
			}
		});
		this.parseEmpty(reader);
	}

	public MediaHyperlink()
	{
		this.initDefaults();
	}

	private void initDefaults()
	{
		// -1 marks play-full as not set
		this.playFull = -1;
		this.type = MediaHyperlink.defaultType;
		this.actuate = 0;
		this.show = 0;
	}

	@Override
	public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
	{
		writer.addRelationship(prefix, localName, null);
		// Any playFull value other than -1 is written: 1 gives "true", and any other set value
		// gives "false".
		if (this.playFull != -1)
		{
			writer.setAttribute("presentation:play-full", (this.playFull == 1) ? "true" : "false");
		}
		// href is written unconditionally, unlike the other attributes.
		writer.setAttribute("xlink:href", this.href);
		if (this.type != MediaHyperlink.defaultType)
		{
			writer.setAttribute("xlink:type", SimpleKindCodec.nameAt(this.type));
		}
		if (this.actuate != 0)
		{
			writer.setAttribute("xlink:actuate", OnRequestEventType.format(this.actuate));
		}
		if (this.show != 0)
		{
			writer.setAttribute("xlink:show", LayerList.format(this.show));
		}
		writer.writeEndElement();
	}

	static
	{
		defaultType = SimpleKindCodec.indexOfName("simple");
		childNames = new StringIndexMap("presentation:play-full", "xlink:href", "xlink:type", "xlink:actuate", "xlink:show");
	}
}
