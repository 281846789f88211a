/*
 * Parses a drawing control element from an XmlReader and writes it back through a
 * TransitionalUriWriter. The constructor first sets defaults in initFields, then fills fields from
 * attributes and from title, desc and glue-point children, all looked up in one shared name map.
 * writeTo emits draw:control with no null check, and every other attribute only when it differs
 * from its unset value. It then writes title, desc and the glue points in that order and closes
 * the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/*
Control element: the draw:control attribute (always written), the frame
position, style and anchor attributes, title and desc texts and glue-point children.
*/
public class Control extends XmlElementBase {
	private String controlName;
	private String x;
	private String y;
	private String width;
	private String height;
	/**
	 * Unsigned 32-bit value held in a long; initFields sets 0xFFFFFFFF as the unset marker.
	 */
	private long zIndex;
	private String shapeId;
	private String layer;
	private String styleName;
	private String classNames;
	private String presentationStyleName;
	private String presentationClassNames;
	private String transform;
	private String drawName;
	private String endCellAddress;
	private String endX;
	private String endY;
	/**
	 * -1 means unset; writeTo writes 1 as "true" and any other value as "false".
	 */
	private byte tableBackground;
	/**
	 * Index into WrapTypeEnum; writeTo treats 0 as unset and does not write it.
	 */
	private int anchorType;
	/**
	 * Uses the same 0xFFFFFFFF unset marker as zIndex.
	 */
	private long anchorPageNumber;
	private String textStyleName;
	private String captionId;
	private String title;
	private String description;
	/**
	 * Glue points in document order; initFields creates the list, so parsing and writing can use
	 * it without a null check.
	 */
	private ItemList<DrawFrameElement> gluePoints;

	/**
	 * Indices 0 to 21 are attribute names and 22 to 24 are child local names, so the case numbers
	 * in both handlers must stay in step with this order.
	 */
	private static final StringIndexMap childNames = new StringIndexMap(
		"draw:control",
		"svg:x",
		"svg:y",
		"svg:width",
		"svg:height",
		"draw:z-index",
		"draw:id",
		"draw:layer",
		"draw:style-name",
		"draw:class-names",
		"presentation:style-name",
		"presentation:class-names",
		"draw:transform",
		"draw:name",
		"table:end-cell-address",
		"table:end-x",
		"table:end-y",
		"table:table-background",
		"text:anchor-type",
		"text:anchor-page-number",
		"draw:text-style-name",
		"draw:caption-id",
		"title",
		"desc",
		"glue-point");


	public Control(XmlReader reader) {
		// Defaults must be in place before parsing, because absent attributes leave their fields
		// untouched and glue points are added to the list while children are parsed.
		initFields();

		// Attributes	
		this.parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (Control.childNames.indexOf(name)) {
					case 0:
						controlName = value;
						return true;
					case 1:
						x = value;
						return true;
					case 2:
						y = value;
						return true;
					case 3:
						width = value;
						return true;
					case 4:
						height = value;
						return true;
					case 5:
						// Stored in a long so that values above Integer.MAX_VALUE are kept;
						// writeTo prints it back with toUnsignedString.
						zIndex = parseUnsignedLong(value);
						return true;
					case 6:
						shapeId = value;
						return true;
					case 7:
						layer = value;
						return true;
					case 8:
						styleName = value;
						return true;
					case 9:
						classNames = value;
						return true;
					case 10:
						presentationStyleName = value;
						return true;
					case 11:
						presentationClassNames = value;
						return true;
					case 12:
						transform = value;
						return true;
					case 13:
						drawName = value;
						return true;
					case 14:
						endCellAddress = value;
						return true;
					case 15:
						endX = value;
						return true;
					case 16:
						endY = value;
						return true;
					case 17:
						tableBackground = parseBooleanByte(value);
						return true;
					case 18:
						anchorType = WrapTypeEnum.indexOf(value);
						return true;
					case 19:
						anchorPageNumber = parseUnsignedLong(value);
						return true;
					case 20:
						textStyleName = value;
						return true;
					case 21:
						captionId = value;
						return true;
					default:
						return false;
				}
			}
		});

		// Children
		this.parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader childReader) {
				// Children are matched by local name, unlike attributes, which are matched by full
				// prefixed name.
				switch (Control.childNames.indexOf(reader.getLocalName())) {
					case 22:
						// The first text is read directly. For a non-empty element, the text of
						// each following node is appended until the end event, so a title split
						// across several nodes becomes one string.
						title = reader.readText();
						// Collect mixed text and entities data
						if (!reader.isEmpty()) {
							// 15 marks the end of the element
							while (reader.getEventType() != 15) {
								reader.next();
								String text = reader.readText();
								title = StringUtil.append(title, text);
							}
						}
						break;
					case 23:
						// Uses the same accumulation as title; a second desc child overwrites the
						// first one's text.
						description = reader.readText();
						// Collect mixed text and entities data
						if (!reader.isEmpty()) {
							while (reader.getEventType() != 15) {
								reader.next();
								String text = reader.readText();
								description = StringUtil.append(description, text);
							}
						}
						break;
					case 24:
						// Each glue-point child is appended, so repeated ones are all kept in
						// document order.
						DrawFrameElement e = new DrawFrameElement(reader);
						gluePoints.addItem(e);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	public Control() {
		initFields();
	}

	private void initFields() {
		this.zIndex = 0xFFFFFFFFL;
		this.tableBackground = -1;
		this.anchorType = 0;
		this.anchorPageNumber = 0xFFFFFFFFL;
		this.gluePoints = new ItemList<DrawFrameElement>();
	}

	@Override
	public void writeTo(String currentNs, TransitionalUriWriter writer, String name) {
		writer.addRelationship(currentNs, name, null);

		// Attributes
		writer.setAttribute("draw:control", this.controlName);
		if (this.x != null)
			writer.setAttribute("svg:x", this.x);
		if (this.y != null)
			writer.setAttribute("svg:y", this.y);
		if (this.width != null)
			writer.setAttribute("svg:width", this.width);
		if (this.height != null)
			writer.setAttribute("svg:height", this.height);
		// Only the low 32 bits are compared, so the unset marker is skipped. A parsed z-index of
		// 4294967295 equals the marker and is not written either, while 5 is written as "5".
		if ((this.zIndex & 0xFFFFFFFFL) != 0xFFFFFFFFL)
			writer.setAttribute("draw:z-index", ValueConverter.toUnsignedString(this.zIndex));
		if (this.shapeId != null)
			writer.setAttribute("draw:id", this.shapeId);
		if (this.layer != null)
			writer.setAttribute("draw:layer", this.layer);
		if (this.styleName != null)
			writer.setAttribute("draw:style-name", this.styleName);
		if (this.classNames != null)
			writer.setAttribute("draw:class-names", this.classNames);
		if (this.presentationStyleName != null)
			writer.setAttribute("presentation:style-name", this.presentationStyleName);
		if (this.presentationClassNames != null)
			writer.setAttribute("presentation:class-names", this.presentationClassNames);
		if (this.transform != null)
			writer.setAttribute("draw:transform", this.transform);
		if (this.drawName != null)
			writer.setAttribute("draw:name", this.drawName);
		if (this.endCellAddress != null)
			writer.setAttribute("table:end-cell-address", this.endCellAddress);
		if (this.endX != null)
			writer.setAttribute("table:end-x", this.endX);
		if (this.endY != null)
			writer.setAttribute("table:end-y", this.endY);
		// -1 skips the attribute; for example, 1 writes "true" and 0 writes "false".
		if (this.tableBackground != -1)
			writer.setAttribute("table:table-background", (this.tableBackground == 1) ? "true" : "false");
		// A parsed anchor type that maps to index 0 is dropped on output, because 0 is the unset
		// value.
		if (this.anchorType != 0)
			writer.setAttribute("text:anchor-type", WrapTypeEnum.nameOf(this.anchorType));
		if ((this.anchorPageNumber & 0xFFFFFFFFL) != 0xFFFFFFFFL)
			writer.setAttribute(
				"text:anchor-page-number",
				ValueConverter.toUnsignedString(this.anchorPageNumber));
		if (this.textStyleName != null)
			writer.setAttribute("draw:text-style-name", this.textStyleName);
		if (this.captionId != null)
			writer.setAttribute("draw:caption-id", this.captionId);

		// Children
		if (this.title != null) {
			// Title and desc are written in the svg namespace, before the glue points, and only
			// when they are non-null.
			writeText("svg", writer, "title", this.title, false);
		}
		if (this.description != null) {
			writeText("svg", writer, "desc", this.description, false);
		}
		// gluePoints
		Iterator iterator = this.gluePoints.createIterator();
		try {
			while (iterator.hasNext()) {
				((DrawFrameElement) iterator.next()).writeTo("draw", writer, "glue-point");
			}
		} finally {
			if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		writer.finishElement();
	}
}
