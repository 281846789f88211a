/*
 * Reads and writes a hyperlink-area element: most attributes are kept as raw strings, and the
 * title, desc and event-listeners children are parsed into fields. linkType, show and noHref are
 * stored as ints through codec calls and turned back into names on write, and writeTo omits each
 * one while it equals its default. One name table supplies both the attribute indices (0-11,
 * prefixed names) and the child indices (12-14).
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class HyperlinkElement4 extends XmlElementBase
{
	//#region Fields

	private String href;
	private int linkType;
	private String targetFrameName;
	private int show;
	private String name;
	private int noHref;
	private String x;
	private String y;
	private String width;
	private String height;
	private String viewBox;
	private String points;
	private String title;
	private String description;

	private EventListeners eventListeners;

	//#endregion

	//#region Constructor

	public static final int defaultLinkType = SimpleKindCodec.indexOfName("simple");

	private void initDefaults()
	{
		this.linkType = HyperlinkElement4.defaultLinkType;
		// 0 is the default for show and noHref; writeTo treats 0 as unset and omits those two
		// attributes.
		this.show = 0;
		this.noHref = 0;
	}

	public HyperlinkElement4()
	{
		this.initDefaults();
	}

	/**
	 * Positions 0-11 are matched against attribute names, prefix included, and positions 12-14
	 * against child local names; the switches depend on this order.
	 */
	private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
	    "xlink:href",
	    "xlink:type",
	    "office:target-frame-name",
	    "xlink:show",
	    "office:name",
	    "draw:nohref",
	    "svg:x",
	    "svg:y",
	    "svg:width",
	    "svg:height",
	    "svg:viewBox",
	    "draw:points",
	    "title",
	    "desc",
	    "event-listeners");

	public HyperlinkElement4(final XmlReader reader)
	{
		this.initDefaults();

		this.parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				// Any name with no case returns false. String attributes are stored verbatim and
				// written back unchanged under the same names.
				switch (ATTRIBUTE_NAMES.indexOf(name))
				{
					case 0:
						HyperlinkElement4.this.href = value;
						break;

					case 1:
						HyperlinkElement4.this.linkType
						    = SimpleKindCodec.indexOfName(value);
						break;

					case 2:
						HyperlinkElement4.this.targetFrameName = value;
						break;

					case 3:
						HyperlinkElement4.this.show
						    = LayerList.parse(value);
						break;

					case 4:
						HyperlinkElement4.this.name = value;
						break;

					case 5:
						HyperlinkElement4.this.noHref
						    = LegendPosEnum.parse(value);
						break;

					case 6:
						HyperlinkElement4.this.x = value;
						break;

					case 7:
						HyperlinkElement4.this.y = value;
						break;

					case 8:
						HyperlinkElement4.this.width = value;
						break;

					case 9:
						HyperlinkElement4.this.height = value;
						break;

					case 10:
						HyperlinkElement4.this.viewBox = value;
						break;

					case 11:
						HyperlinkElement4.this.points = value;
						break;

					default:
						return false;
				}

				return true;
			}
		});

		this.parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader childReader)
			{
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
				{
					case 12:
						{
							// Gathers the text across nodes: after the first readString, unless
							// the reader is at end of file, it keeps reading and appending
							// readString results until getNodeType() returns 15, so text split
							// over several nodes becomes one string.
							HyperlinkElement4.this.title
							    = reader.readString();

							if (reader.isEof())
							{
								break;
							}

							while (reader.getNodeType() != 15)
							{
								reader.read();
								HyperlinkElement4.this.title = StringUtil.concat(
								    HyperlinkElement4.this.title,
								    reader.readString());
							}

							break;
						}

					case 13:
						{
							// Same collecting loop as for title, filling description.
							HyperlinkElement4.this.description
							    = reader.readString();

							if (reader.isEof())
							{
								break;
							}

							while (reader.getNodeType() != 15)
							{
								reader.read();
								HyperlinkElement4.this.description = StringUtil.concat(
								    HyperlinkElement4.this.description,
								    reader.readString());
							}

							break;
						}

					case 14:
						{
							HyperlinkElement4.this.eventListeners = new EventListeners(reader);
							break;
						}

					default:
						return false;
				}

				return true;
			}
		});
	}

	//#endregion

	//#region Methods

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.addRelationship(prefix, localName, null);

		if (this.href != null)
		{
			writer.setAttribute("xlink:href", this.href);
		}

		if (this.linkType != HyperlinkElement4.defaultLinkType)
		{
			writer.setAttribute("xlink:type", SimpleKindCodec.nameAt(this.linkType));
		}

		if (this.targetFrameName != null)
		{
			writer.setAttribute("office:target-frame-name", this.targetFrameName);
		}

		if (this.show != 0)
		{
			writer.setAttribute("xlink:show", LayerList.format(this.show));
		}

		if (this.name != null)
		{
			writer.setAttribute("office:name", this.name);
		}

		if (this.noHref != 0)
		{
			writer.setAttribute("draw:nohref", LegendPosEnum.format(this.noHref));
		}

		if (this.x != null)
		{
			writer.setAttribute("svg:x", this.x);
		}

		if (this.y != null)
		{
			writer.setAttribute("svg:y", this.y);
		}

		if (this.width != null)
		{
			writer.setAttribute("svg:width", this.width);
		}

		if (this.height != null)
		{
			writer.setAttribute("svg:height", this.height);
		}

		writer.setAttribute("svg:viewBox", this.viewBox);
		writer.setAttribute("draw:points", this.points);

		// title and desc are written as text elements with the "svg" prefix, after all attributes
		// have been set.
		if (this.title != null)
		{
			this.writeText("svg", writer, "title", this.title, false);
		}

		if (this.description != null)
		{
			this.writeText("svg", writer, "desc", this.description, false);
		}

		if (this.eventListeners != null)
		{
			// event-listeners is written last, under the "office" prefix.
			this.eventListeners.writeTo("office", writer, "event-listeners");
		}

		writer.writeEndElement();
	}

	//#endregion
}
