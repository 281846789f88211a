/*
 * Represents a drawing shape defined by two end points, with positioning, styling, anchoring and
 * table attributes. It also holds optional title and description text, event listeners, glue
 * points and a mixed list of paragraph and list children. One StringIndexMap, ATTRIBUTE_NAMES,
 * indexes both the 21 attribute names (cases 0 to 20) and the child names (21 to 26), so the
 * attribute handler, the child handler and writeTo all switch on the same indices. writeTo emits
 * attributes, then title, desc, event listeners, glue points and finally the text children in the
 * order they were read.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class MeasureShape extends XmlElementBase {
	private String x1;
	private String y1;
	private String x2;
	private String y2;
	private long zIndex;
	private String drawId;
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
	/**
	 * -1 means absent; writeTo writes "true" for 1 and "false" for any other value.
	 */
	private byte tableBackground;
	private int anchorType;
	private long anchorPageNumber;
	private String textStyleName;
	private String captionId;

	private String title;
	private String desc;
	private EventListeners eventListeners;
	/**
	 * Both lists are created in resetDefaults and never reassigned, so the child handler can add
	 * to them directly.
	 */
	private ItemList<DrawFrameElement> gluePoints;
	/**
	 * Each entry pairs the element name p or list with its parsed object, keeping paragraphs and
	 * lists interleaved in reading order.
	 */
	private ItemList<ElementHolder> childElements;

	public MeasureShape(XmlReader reader) {
		resetDefaults();
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (ATTRIBUTE_NAMES.indexOf(name)) {
				case 0:
					x1 = value;
					return true;
				case 1:
					y1 = value;
					return true;
				case 2:
					x2 = value;
					return true;
				case 3:
					y2 = value;
					return true;
				case 4:
					zIndex = parseUnsignedLong(value);
					return true;
				case 5:
					drawId = value;
					return true;
				case 6:
					layer = value;
					return true;
				case 7:
					styleName = value;
					return true;
				case 8:
					classNames = value;
					return true;
				case 9:
					presentationStyleName = value;
					return true;
				case 10:
					presentationClassNames = value;
					return true;
				case 11:
					transform = value;
					return true;
				case 12:
					// The qualifier is needed because the handler's own parameter is also called
					// name.
					MeasureShape.this.name = value;
					return true;
				case 13:
					endCellAddress = value;
					return true;
				case 14:
					endX = value;
					return true;
				case 15:
					endY = value;
					return true;
				case 16:
					tableBackground = parseBooleanByte(value);
					return true;
				case 17:
					anchorType = WrapTypeEnum.indexOf(value);
					return true;
				case 18:
					anchorPageNumber = parseUnsignedLong(value);
					return true;
				case 19:
					textStyleName = value;
					return true;
				case 20:
					captionId = value;
					return true;
				default:
					return false;
				}
			}
		});
		parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader child) {
				// Child names occupy indices 21 to 26 of the shared map; any other local name
				// falls to default and returns false.
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
				case 21:
					// The title text is read; unless the element was empty, further reads keep
					// appending text until the reader stands on a node of type 15.
					title = reader.readString();
					if (reader.isEmptyElement())
						break;
					while (reader.getNodeType() != 15) {
						reader.read();
						title = StringUtil.concat(title, reader.readString());
					}
					break;
				case 22:
					// Same accumulation as for title, applied to desc.
					desc = reader.readString();
					if (reader.isEmptyElement())
						break;
					while (reader.getNodeType() != 15) {
						reader.read();
						desc = StringUtil.concat(desc, reader.readString());
					}
					break;
				case 23:
					eventListeners = new EventListeners(reader);
					break;
				case 24:
					// Glue points may repeat, so each one is appended rather than assigned.
					DrawFrameElement glue = new DrawFrameElement(reader);
					gluePoints.addItem(glue);
					break;
				case 25:
					TextContainer2 container = new TextContainer2(reader);
					childElements.addItem(new ElementHolder("p", container));
					break;
				case 26:
					TextList2 list = new TextList2(reader);
					childElements.addItem(new ElementHolder("list", list));
					break;
				default:
					return false;
				}
				return true;
			}
		});
	}

	public MeasureShape() {
		resetDefaults();
	}

	private void resetDefaults() {
		// Unset markers: the two numbers use 4294967295, tableBackground uses -1, and anchorType
		// uses 0, which writeTo treats as absent for WrapTypeEnum.
		this.zIndex = 4294967295L;
		this.tableBackground = -1;
		this.anchorType = 0;
		this.anchorPageNumber = 4294967295L;
		this.gluePoints = new ItemList<DrawFrameElement>();
		this.childElements = new ItemList<ElementHolder>();
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String name) {
		writer.addRelationship(namespace, name, null);
		// The four coordinates are written unconditionally, unlike every attribute after them.
		writer.setAttribute("svg:x1", x1);
		writer.setAttribute("svg:y1", y1);
		writer.setAttribute("svg:x2", x2);
		writer.setAttribute("svg:y2", y2);
		// Only the low 32 bits are compared. A parsed z-index of 3 masks to 3 and is written,
		// while the default 4294967295 masks to itself and is omitted.
		if ((zIndex & 0xFFFFFFFFL) != 4294967295L)
			writer.setAttribute("draw:z-index", ValueConverter.longToString(zIndex));
		if (drawId != null)
			writer.setAttribute("draw:id", drawId);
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
		if ((anchorPageNumber & 0xFFFFFFFFL) != 4294967295L)
			writer.setAttribute("text:anchor-page-number", ValueConverter.longToString(anchorPageNumber));
		if (textStyleName != null)
			writer.setAttribute("draw:text-style-name", textStyleName);
		if (captionId != null)
			writer.setAttribute("draw:caption-id", captionId);

		if (title != null)
			writeText("svg", writer, "title", title, false);
		if (desc != null)
			writeText("svg", writer, "desc", desc, false);

		if (eventListeners != null)
			eventListeners.writeTo("office", writer, "event-listeners");

		// The iterator is disposed in finally when it implements Disposable, even if a write
		// throws.
		Iterator iterator0 = gluePoints.getIterator();
		try {
			while (iterator0.hasNext())
				((DrawFrameElement) iterator0.next()).writeTo("draw", writer, "glue-point");
		} finally {
			if (TypeUtil.isAssignable(iterator0, Disposable.class))
				((Disposable) iterator0).dispose();
		}

		Iterator iterator1 = childElements.getIterator();
		try {
			while (iterator1.hasNext()) {
				ElementHolder holder = (ElementHolder) iterator1.next();
				// The holder's name is looked up again: p gives 25 and list gives 26, which
				// selects the cast; the same name is reused as the element name that is written.
				switch (ATTRIBUTE_NAMES.indexOf(holder.getName())) {
				case 25:
					((TextContainer2) holder.getTarget()).writeTo("text", writer, holder.getName());
					break;
				case 26:
					((TextList2) holder.getTarget()).writeTo("text", writer, holder.getName());
					break;
				}
			}
		} finally {
			if (TypeUtil.isAssignable(iterator1, Disposable.class))
				((Disposable) iterator1).dispose();
		}

		writer.writeEndElement();
	}

	private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
		"svg:x1", "svg:y1", "svg:x2", "svg:y2", "draw:z-index", "draw:id", "draw:layer", "draw:style-name", "draw:class-names", "presentation:style-name", "presentation:class-names", "draw:transform", "draw:name", "table:end-cell-address", "table:end-x", "table:end-y", "table:table-background", "text:anchor-type", "text:anchor-page-number", "draw:text-style-name", "draw:caption-id", "title", "desc", "event-listeners", "glue-point", "p", "list"
	);
}
