/*
 * Maps one drawing-shape XML element to fields and writes it back out. The reader constructor
 * stores the known attributes, then reads the text children creator, date and date-string into
 * strings, and keeps "p" and "list" children in document order. writeTo emits only the values that
 * differ from their unset markers, so an object built with the no-argument constructor writes a
 * bare element. Both the read switches and the write switch use positions in one shared name
 * table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class OdfShapeProperties extends XmlElementBase
{
	/**
	 * Three-state flag: -1 means unset and is not written, 1 is written as "true", and any other
	 * value is written as "false".
	 */
	private byte officeDisplay;
	private String captionPointX;
	private String captionPointY;
	private String cornerRadius;
	private String x;
	private String y;
	private String width;
	private String height;
	/**
	 * The default 4294967295 (the largest unsigned 32-bit value) marks "not set". A document that
	 * really gives that z-index is therefore treated as unset and dropped on write.
	 */
	private long zIndex;
	private String id;
	private String layer;
	private String styleName;
	private String classNames;
	private String presentationStyleName;
	private String presentationClassNames;
	private String transform;
	private String name;
	private String endCellAddress;
	private String endX;
	private String endY;
	private byte tableBackground;
	/**
	 * Holds the WrapTypeEnum index of the parsed value. 0 is both the default and the "omit" value
	 * in writeTo.
	 */
	private int anchorType;
	private long anchorPageNumber;
	private String textStyleName;
	private String creator;
	private String date;
	private String dateString;
	/**
	 * Keeps "p" and "list" children in the order they were read, each tagged with its element name
	 * so writeTo can choose the cast.
	 */
	private ItemList<ElementHolder> children;


	/**
	 * Positions 0–23 are attribute names with prefixes, 24–26 are text-child local names, and
	 * 27–28 are element-child local names. Every case number in the constructor and in writeTo
	 * depends on this order, so inserting or reordering an entry shifts all of them.
	 */
	private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("office:display", "draw:caption-point-x", "draw:caption-point-y", "draw:corner-radius", "svg:x", "svg:y", "svg:width", "svg:height", "draw:z-index", "draw:id", "draw:layer", "draw:style-name", "draw:class-names", "presentation:style-name", "presentation:class-names", "draw:transform", "draw:name", "table:end-cell-address", "table:end-x", "table:end-y", "table:table-background", "text:anchor-type", "text:anchor-page-number", "draw:text-style-name", "creator", "date", "date-string", "p", "list");

	public OdfShapeProperties(XmlReader reader)
	{
		initDefaults();

		// Returns true for each attribute it stores and false for any other, leaving that
		// attribute unhandled here.
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (ATTRIBUTE_NAMES.indexOf(name))
				{
					case 0:
						officeDisplay = parseBooleanByte(value);
						return true;

					case 1:
						captionPointX = value;
						return true;

					case 2:
						captionPointY = value;
						return true;

					case 3:
						cornerRadius = value;
						return true;

					case 4:
						x = value;
						return true;

					case 5:
						y = value;
						return true;

					case 6:
						width = value;
						return true;

					case 7:
						height = value;
						return true;

					case 8:
						zIndex = parseUnsignedLong(value);
						return true;

					case 9:
						id = value;
						return true;

					case 10:
						layer = value;
						return true;

					case 11:
						styleName = value;
						return true;

					case 12:
						classNames = value;
						return true;

					case 13:
						presentationStyleName = value;
						return true;

					case 14:
						presentationClassNames = value;
						return true;

					case 15:
						transform = value;
						return true;

					case 16:
						OdfShapeProperties.this.name = value;
						return true;

					case 17:
						endCellAddress = value;
						return true;

					case 18:
						endX = value;
						return true;

					case 19:
						endY = value;
						return true;

					case 20:
						tableBackground = parseBooleanByte(value);
						return true;

					case 21:
						anchorType = WrapTypeEnum.indexOf(value);
						return true;

					case 22:
						anchorPageNumber = parseUnsignedLong(value);
						return true;

					case 23:
						textStyleName = value;
						return true;

				}

				return false;
			}
		});

		// Child elements are looked up by local name, which is why entries 24–28 carry no prefix.
		// Unknown children return false.
		parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader reader2) {
				// text elements are read up to their end element (node type 15)
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
				{
					// The first readString gives the initial text. For a non-empty element, each
					// further node's text is appended until the end element, so text split across
					// several nodes is joined into one string.
					case 24:
						creator = reader.readString();

						if (reader.isEmptyElement())
							return true;

						while (reader.getNodeType() != 15)
						{
							reader.read();
							creator = StringUtil.append(creator, reader.readString());
						}

						break;

					case 25:
						date = reader.readString();

						if (reader.isEmptyElement())
							return true;

						while (reader.getNodeType() != 15)
						{
							reader.read();
							date = StringUtil.append(date, reader.readString());
						}

						break;

					case 26:
						dateString = reader.readString();

						if (reader.isEmptyElement())
							return true;

						while (reader.getNodeType() != 15)
						{
							reader.read();
							dateString = StringUtil.append(dateString, reader.readString());
						}

						break;

					// The child constructors consume the element. The holder's name must be
					// exactly "p" or "list" for writeTo to find it again.
					case 27:
						TextContainer2 textContainer = new TextContainer2(reader);
						children.addItem(new ElementHolder("p", textContainer));
						break;

					case 28:
						TextList2 textList = new TextList2(reader);
						children.addItem(new ElementHolder("list", textList));
						break;

					default:
						return false;

				}

				return true;
			}
		});
	}

	/**
	 * Builds an empty instance for code to fill in. Only the defaults are set.
	 */
	public OdfShapeProperties()
	{
		initDefaults();
	}

	/**
	 * Sets every sentinel that writeTo tests, and creates the children list so the parser and
	 * callers can add to it right away.
	 */
	private void initDefaults()
	{
		officeDisplay = -1;
		zIndex = 4294967295L;
		tableBackground = -1;
		anchorType = 0;
		anchorPageNumber = 4294967295L;
		children = new ItemList<ElementHolder>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		// The element is opened first and closed by writeEndElement at the end. All attributes are
		// set before any child element is written, and the order is fixed: attributes, then
		// creator, date and date-string, then children.
		writer.addRelationship(prefix, name, null);

		if (officeDisplay != -1)
			writer.setAttribute("office:display", officeDisplay == 1 ? "true" : "false");
		if (captionPointX != null)
			writer.setAttribute("draw:caption-point-x", captionPointX);
		if (captionPointY != null)
			writer.setAttribute("draw:caption-point-y", captionPointY);
		if (cornerRadius != null)
			writer.setAttribute("draw:corner-radius", cornerRadius);
		if (x != null)
			writer.setAttribute("svg:x", x);
		if (y != null)
			writer.setAttribute("svg:y", y);
		if (width != null)
			writer.setAttribute("svg:width", width);
		if (height != null)
			writer.setAttribute("svg:height", height);
		// Only the low 32 bits are compared with the sentinel. For example, a zIndex of 3 gives 3,
		// which is written as "3", while the default gives 4294967295 and is skipped.
		if ((zIndex & 4294967295L) != 4294967295L)
			writer.setAttribute("draw:z-index", ValueConverter.formatUnsigned(zIndex));
		if (id != null)
			writer.setAttribute("draw:id", id);
		if (layer != null)
			writer.setAttribute("draw:layer", layer);
		if (styleName != null)
			writer.setAttribute("draw:style-name", styleName);
		if (classNames != null)
			writer.setAttribute("draw:class-names", classNames);
		if (presentationStyleName != null)
			writer.setAttribute("presentation:style-name", presentationStyleName);
		if (presentationClassNames != null)
			writer.setAttribute("presentation:class-names", presentationClassNames);
		if (transform != null)
			writer.setAttribute("draw:transform", transform);
		if (this.name != null)
			writer.setAttribute("draw:name", this.name);
		if (endCellAddress != null)
			writer.setAttribute("table:end-cell-address", endCellAddress);
		if (endX != null)
			writer.setAttribute("table:end-x", endX);
		if (endY != null)
			writer.setAttribute("table:end-y", endY);
		if (tableBackground != -1)
			writer.setAttribute("table:table-background", tableBackground == 1 ? "true" : "false");
		if (anchorType != 0)
			writer.setAttribute("text:anchor-type", WrapTypeEnum.nameOf(anchorType));
		if ((anchorPageNumber & 4294967295L) != 4294967295L)
			writer.setAttribute("text:anchor-page-number", ValueConverter.formatUnsigned(anchorPageNumber));
		if (textStyleName != null)
			writer.setAttribute("draw:text-style-name", textStyleName);

		// The text children are written with fixed prefixes "dc" and "meta", whatever prefix was
		// used when reading.
		if (creator != null)
			writeText("dc", writer, "creator", creator, false);
		if (date != null)
			writeText("dc", writer, "date", date, false);
		if (dateString != null)
			writeText("meta", writer, "date-string", dateString, false);

		// Children are written in list order. A holder whose name is neither "p" nor "list"
		// matches no case and is skipped silently.
		Iterator enumerator = children.getEnumerator();
		try
		{
			while (enumerator.hasNext())
			{
				ElementHolder child = (ElementHolder) enumerator.next();

				switch (ATTRIBUTE_NAMES.indexOf(child.getName()))
				{
					case 27:
						((TextContainer2) child.getTarget()).writeTo("text", writer, child.getName());
						break;

					case 28:
						((TextList2) child.getTarget()).writeTo("text", writer, child.getName());
						break;

				}
			}
		}
		finally
		{
			// The finally block disposes the enumerator even when a child's writeTo throws.
			if (TypeUtil.isAssignable(enumerator, Disposable.class))
			{
				((Disposable) enumerator).dispose();
			}
		}

		writer.writeEndElement();
	}


	public final String getX()
	{
		return this.x;
	}

	public final String getY()
	{
		return this.y;
	}

	public final String getCreator()
	{
		return this.creator;
	}

	public final void setCreator(String value)
	{
		this.creator = value;
	}

	public final String getDate()
	{
		return this.date;
	}

	/**
	 * Returns the stored list itself, so items a caller adds here are written by writeTo, provided
	 * they are named "p" or "list".
	 */
	public final ItemList<ElementHolder> getChildren()
	{
		return this.children;
	}
}
