/*
 * Models a drawing shape element with a long set of attributes, an optional title, description and
 * event listeners, and ordered lists of glue points and of paragraph or list content. One name
 * table serves both reading steps: indices 0 to 23 are matched against attribute names and 24 to
 * 29 against child local names. writeTo writes the attributes in a fixed order, skipping unset
 * ones, then the children in the order title, description, event listeners, glue points, text
 * content. initDrawShape runs before any parsing so that the defaults and unset markers are in
 * place for values the input never supplies.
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

public class DrawShape4 extends XmlElementBase {
	private int concave;
	private String sharpness;
	/**
	 * Written back on every call to writeTo, as 0 when the input had no corners attribute.
	 */
	private long corners;
	private String x;
	private String y;
	private String width;
	private String height;
	/**
	 * The value 4294967295 marks the z-index as unset; writeTo omits it while the low 32 bits
	 * equal that value.
	 */
	private long zIndex;
	private String id;
	private String layer;
	private String styleName;
	private String classNames;
	private String presentationStyleName;
	private String presentationClassNames;
	private String transform;
	private String shapeName;
	private String endCellAddress;
	private String endX;
	private String endY;
	/**
	 * -1 means absent; otherwise 1 writes "true" and anything else writes "false".
	 */
	private byte tableBackground;
	/**
	 * 0 means no anchor type and is left out on write; other values are WrapTypeEnum indices.
	 */
	private int anchorType;
	private long anchorPageNumber;
	private String textStyleName;
	private String captionId;
	private String title;
	private String desc;
	private EventListeners eventListeners;

	private ItemList<DrawFrameElement> gluePoints;
	/**
	 * Holds both paragraph and list children in document order, each tagged with its element name
	 * so that writeTo can pick the right cast.
	 */
	private ItemList<ElementHolder> paragraphs;

	/**
	 * Order matters: the case numbers in both handlers and in writeTo refer to positions in this
	 * list, so inserting a name shifts every later case.
	 */
	private static final StringIndexMap ATTR_NAMES = new StringIndexMap("draw:concave", "draw:sharpness", "draw:corners",
			"svg:x", "svg:y", "svg:width", "svg:height", "draw:z-index", "draw:id", "draw:layer", "draw:style-name",
			"draw:class-names", "presentation:style-name", "presentation:class-names", "draw:transform", "draw:name",
			"table:end-cell-address", "table:end-x", "table:end-y", "table:table-background", "text:anchor-type",
			"text:anchor-page-number", "draw:text-style-name", "draw:caption-id", "title", "desc", "event-listeners",
			"glue-point", "p", "list");

	public DrawShape4(final XmlReader reader) {
		initDrawShape();

		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (ATTR_NAMES.indexOf(name)) {
					case 0: {
						concave = BoolFormat.parse(value);
						return true;
					}
					case 1: {
						sharpness = value;
						return true;
					}
					case 2: {
						corners = parseUnsignedLong(value);
						return true;
					}
					case 3: {
						x = value;
						return true;
					}
					case 4: {
						y = value;
						return true;
					}
					case 5: {
						width = value;
						return true;
					}
					case 6: {
						height = value;
						return true;
					}
					case 7: {
						zIndex = parseUnsignedLong(value);
						return true;
					}
					case 8: {
						id = value;
						return true;
					}
					case 9: {
						layer = value;
						return true;
					}
					case 10: {
						styleName = value;
						return true;
					}
					case 11: {
						classNames = value;
						return true;
					}
					case 12: {
						presentationStyleName = value;
						return true;
					}
					case 13: {
						presentationClassNames = value;
						return true;
					}
					case 14: {
						transform = value;
						return true;
					}
					case 15: {
						shapeName = value;
						return true;
					}
					case 16: {
						endCellAddress = value;
						return true;
					}
					case 17: {
						endX = value;
						return true;
					}
					case 18: {
						endY = value;
						return true;
					}
					case 19: {
						tableBackground = parseBooleanByte(value);
						return true;
					}
					case 20: {
						// Stored as the WrapTypeEnum index of the string; writeTo turns it back
						// into a name with nameOf, and only when it is not 0.
						anchorType = WrapTypeEnum.indexOf(value);
						return true;
					}
					case 21: {
						anchorPageNumber = parseUnsignedLong(value);
						return true;
					}
					case 22: {
						textStyleName = value;
						return true;
					}
					case 23: {
						captionId = value;
						return true;
					}
					default:
						return false;
				}
			}
		});
		parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader element) {
				// Child local names are looked up in the same table, so only indices 24 to 29
				// match here; the handled cases break out to return true.
				switch (ATTR_NAMES.indexOf(reader.getLocalName())) {
					case 24: {
						// Title text can arrive in several pieces; reading and appending continue
						// until the closing node is reached, so the whole text is kept as one
						// string.
						title = reader.readValue();
						if (!reader.isEmptyElement())
							// node type 15 closes the element
							while (reader.getNodeType() != 15) {
								reader.advance();
								title = StringUtil.append(title, reader.readValue());
							}
						break;
					}
					case 25: {
						desc = reader.readValue();
						if (!reader.isEmptyElement())
							while (reader.getNodeType() != 15) {
								reader.advance();
								desc = StringUtil.append(desc, reader.readValue());
							}
						break;
					}
					case 26: {
						// A second event-listeners child replaces the first rather than adding to
						// it.
						eventListeners = new EventListeners(reader);
						break;
					}
					case 27: {
						DrawFrameElement glue = new DrawFrameElement(reader);
						gluePoints.addItem(glue);
						break;
					}
					case 28: {
						// Paragraphs and lists share one list so that their relative order in the
						// input survives to output.
						TextContainer2 paragraph = new TextContainer2(reader);
						paragraphs.addItem(new ElementHolder("p", paragraph));
						break;
					}
					case 29: {
						TextList2 list = new TextList2(reader);
						paragraphs.addItem(new ElementHolder("list", list));
						break;
					}
					default:
						return false;
				}
				return true;
			}
		});
	}

	public DrawShape4() {
		initDrawShape();
	}

	private void initDrawShape() {
		concave = 0;
		// 4294967295 is the unset marker for both zIndex and anchorPageNumber. writeTo compares
		// against it after masking to 32 bits, so a parsed value of 5 is written as "5", while the
		// default is skipped.
		zIndex = 4294967295L;
		tableBackground = -1;
		anchorType = 0;
		anchorPageNumber = 4294967295L;
		gluePoints = new ItemList<DrawFrameElement>();
		paragraphs = new ItemList<ElementHolder>();
	}

	@Override
	public void writeTo(String ns, TransitionalUriWriter w, String name) {
		w.addRelationship(ns, name, null);
		// concave is always written, formatted by BoolFormat, even when the input had no such
		// attribute.
		w.setAttribute("draw:concave", BoolFormat.format(concave));
		if (sharpness != null)
			w.setAttribute("draw:sharpness", sharpness);
		w.setAttribute("draw:corners", ValueConverter.formatLong(corners));
		if (x != null)
			w.setAttribute("svg:x", x);
		if (y != null)
			w.setAttribute("svg:y", y);
		if (width != null)
			w.setAttribute("svg:width", width);
		if (height != null)
			w.setAttribute("svg:height", height);
		// Masking keeps only the low 32 bits: a zIndex of 7 gives 7 and is written, while the
		// default gives 4294967295 and is skipped.
		if ((zIndex & 4294967295L) != 4294967295L)
			w.setAttribute("draw:z-index", ValueConverter.formatLong(zIndex));
		if (id != null)
			w.setAttribute("draw:id", id);
		if (layer != null)
			w.setAttribute("draw:layer", layer);
		if (styleName != null)
			w.setAttribute("draw:style-name", styleName);
		if (classNames != null)
			w.setAttribute("draw:class-names", classNames);
		if (presentationStyleName != null)
			w.setAttribute("presentation:style-name", presentationStyleName);
		if (presentationClassNames != null)
			w.setAttribute("presentation:class-names", presentationClassNames);
		if (transform != null)
			w.setAttribute("draw:transform", transform);
		if (shapeName != null)
			w.setAttribute("draw:name", shapeName);
		if (endCellAddress != null)
			w.setAttribute("table:end-cell-address", endCellAddress);
		if (endX != null)
			w.setAttribute("table:end-x", endX);
		if (endY != null)
			w.setAttribute("table:end-y", endY);
		if (tableBackground != -1)
			w.setAttribute("table:table-background", tableBackground == 1 ? "true" : "false");
		if (anchorType != 0)
			w.setAttribute("text:anchor-type", WrapTypeEnum.nameOf(anchorType));
		if ((anchorPageNumber & 4294967295L) != 4294967295L)
			w.setAttribute("text:anchor-page-number", ValueConverter.formatLong(anchorPageNumber));
		if (textStyleName != null)
			w.setAttribute("draw:text-style-name", textStyleName);
		if (captionId != null)
			w.setAttribute("draw:caption-id", captionId);
		// Child elements follow all attributes: title and desc as svg-prefixed text, then event
		// listeners under office, glue points under draw, and text content under text.
		if (title != null)
			writeText("svg", w, "title", title, false);
		if (desc != null)
			writeText("svg", w, "desc", desc, false);
		if (eventListeners != null)
			eventListeners.writeTo("office", w, "event-listeners");
		Iterator gluePointIterator = gluePoints.getItemsIterator();
		try {
			while (gluePointIterator.hasNext())
				((DrawFrameElement) gluePointIterator.next()).writeTo("draw", w, "glue-point");
		} finally {
			if (TypeUtil.isInstanceOf(gluePointIterator, Disposable.class))
				((Disposable) gluePointIterator).dispose();
		}
		Iterator paragraphIterator = paragraphs.getItemsIterator();
		try {
			while (paragraphIterator.hasNext()) {
				ElementHolder paragraph = (ElementHolder) paragraphIterator.next();
				// Only index 28 or 29 can occur here, since the constructor tags entries only with
				// "p" or "list".
				switch (ATTR_NAMES.indexOf(paragraph.getName())) {
					case 28: {
						((TextContainer2) paragraph.getTarget()).writeTo("text", w, paragraph.getName());
						break;
					}
					case 29: {
						((TextList2) paragraph.getTarget()).writeTo("text", w, paragraph.getName());
						break;
					}
				}
			}
		} finally {
			// Disposal runs even when a child's writeTo throws.
			if (TypeUtil.isInstanceOf(paragraphIterator, Disposable.class))
				((Disposable) paragraphIterator).dispose();
		}
		w.endElement();
	}
}
