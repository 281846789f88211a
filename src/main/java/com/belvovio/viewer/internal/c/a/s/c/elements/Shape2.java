/*
 * Models a shape element. Its attributes are parsed into string and numeric fields, and its
 * children into a title, a description, event listeners, a glue point list and an ordered list of
 * paragraph and list children; writeTo writes all of these back out. Attribute and child names
 * share one ATTRIBUTE_NAMES table: indices 0 to 22 are attributes and 23 to 28 are child elements.
 * initFields must run before parsing, because the numeric fields use sentinel values meaning "not
 * set" and the child handler needs the lists to exist.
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

/**
 Shape element with its attributes, title, description, glue points and text content.
**/
public class Shape2 extends ElementBase {
	//region Fields

	/**
	 Attribute 'svg:d'.
	 
	**/
	private String pathData;

	/**
	 Attribute 'svg:x'.
	 
	**/
	private String x;

	/**
	 Attribute 'svg:y'.
	 
	**/
	private String y;

	/**
	 Attribute 'svg:width'.
	 
	**/
	private String width;

	/**
	 Attribute 'svg:height'.
	 
	**/
	private String height;

	/**
	 Attribute 'svg:viewBox'.
	 
	**/
	private String viewBox;

	/**
	 Attribute 'draw:z-index'; 4294967295 when not set.
	 
	**/
	private long zIndex;

	/**
	 Attribute 'draw:id'.
	 
	**/
	private String id;

	/**
	 Attribute 'draw:layer'.
	 
	**/
	private String layer;

	/**
	 Attribute 'draw:style-name'.
	 
	**/
	private String styleName;

	/**
	 Attribute 'draw:class-names'.
	 
	**/
	private String classNames;

	/**
	 Attribute 'presentation:style-name'.
	 
	**/
	private String presentationStyleName;

	/**
	 Attribute 'presentation:class-names'.
	 
	**/
	private String presentationClassNames;

	/**
	 Attribute 'draw:transform'.
	 
	**/
	private String transform;

	/**
	 Attribute 'draw:name'.
	 
	**/
	private String name;

	/**
	 Attribute 'table:end-cell-address'.
	 
	**/
	private String endCellAddress;

	/**
	 Attribute 'table:end-x'.
	 
	**/
	private String endX;

	/**
	 Attribute 'table:end-y'.
	 
	**/
	private String endY;

	/**
	 Attribute 'table:table-background'; -1 when not set, 1 for true.
	 
	**/
	private byte tableBackground;

	/**
	 Attribute 'text:anchor-type'; 0 when not set.
	 
	**/
	private int anchorType;

	/**
	 Attribute 'text:anchor-page-number'; 4294967295 when not set.
	 
	**/
	private long anchorPageNumber;

	/**
	 Attribute 'draw:text-style-name'.
	 
	**/
	private String textStyleName;

	/**
	 Attribute 'draw:caption-id'.
	 
	**/
	private String captionId;

	/**
	 element title
	 
	**/
	private String title;

	/**
	 element description
	 
	**/
	private String description;

	/**
	 Child element 'event-listeners'.
	 
	**/
	private EventListeners eventListeners;

	/**
	 Child elements 'glue-point'.
	 
	**/
	private ItemList<DrawFrameElement> gluePoints;

	/**
	 p : a paragraph element
	 list : a list element
	 
	**/
	private ItemList<ElementHolder> children;

	//endregion

	//region Constants

	private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
		"svg:d",
		"svg:x",
		"svg:y",
		"svg:width",
		"svg:height",
		"svg:viewBox",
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
		"event-listeners",
		"glue-point",
		"p",
		"list");

	//endregion

	//region typeKey-constructors

	/**
	 Initializes a new instance by parsing XML.

	 @param reader XML reader.
	**/
	public Shape2(XmlReader reader) {
		// Must run before both parse passes. It sets the not-set sentinels that absent attributes
		// keep, and it creates the two lists the child handler appends to.
		initFields();

		// Attributes are matched against indices 0 to 22 of ATTRIBUTE_NAMES; any other name
		// returns false, so this handler does not store it.
		this.parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {

				switch (Shape2.ATTRIBUTE_NAMES.indexOf(name)) {
					case 0:
						pathData = value;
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
						viewBox = value;
						return true;
					case 6:
						// The parsed value replaces the 4294967295 sentinel, and writeTo compares
						// only the low 32 bits of this field with that sentinel.
						zIndex = ElementBase.parseUnsignedLong(value);
						return true;
					case 7:
						id = value;
						return true;
					case 8:
						layer = value;
						return true;
					case 9:
						styleName = value;
						return true;
					case 10:
						classNames = value;
						return true;
					case 11:
						presentationStyleName = value;
						return true;
					case 12:
						presentationClassNames = value;
						return true;
					case 13:
						transform = value;
						return true;
					case 14:
						// The qualified form is needed because the handler parameter 'name'
						// shadows the field.
						Shape2.this.name = value;
						return true;
					case 15:
						endCellAddress = value;
						return true;
					case 16:
						endX = value;
						return true;
					case 17:
						endY = value;
						return true;
					case 18:
						// writeTo reads this byte back as follows: -1 means not set, 1 is written
						// as "true", and any other value is written as "false".
						tableBackground = ElementBase.parseBooleanByte(value);
						return true;
					case 19:
						// Stored as a WrapTypeEnum index. writeTo treats 0 as not set and turns
						// other values back into names with WrapTypeEnum.nameOf.
						anchorType = WrapTypeEnum.indexOf(value);
						return true;
					case 20:
						anchorPageNumber = ElementBase.parseUnsignedLong(value);
						return true;
					case 21:
						textStyleName = value;
						return true;
					case 22:
						captionId = value;
						return true;

					default:
						return false;
				}
			}
		});
		// Child elements are matched against indices 23 to 28 of the same table; names outside
		// that range return false.
		this.parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader child) {

				switch (Shape2.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
					case 23:
					{
						// The title is built in pieces. It starts with the first readString
						// result, and for a non-empty element each later read step appends another
						// readString result through StringUtil.concat until the reader stands on
						// an end element.
						title = reader.readString();
						// An empty element has no further content, so the accumulation loop is
						// skipped.
						if (reader.isEmptyElement()) {
							break;
						}
						// 15 is the end element node type
						while (reader.getNodeType() != 15) {
							reader.read();
							title = StringUtil.concat(title, reader.readString());
						}
						break;
					}
					case 24:
					{
						// Collected the same way as the title, into the description field.
						description = reader.readString();
						if (reader.isEmptyElement()) {
							break;
						}
						while (reader.getNodeType() != 15) {
							reader.read();
							description = StringUtil.concat(description, reader.readString());
						}
						break;
					}
					case 25:
						// Only one event-listeners child is kept, so a later one replaces an
						// earlier one.
						eventListeners = new EventListeners(reader);
						break;
					case 26:
						// Glue points keep document order in their own list, separate from the
						// text children.
						DrawFrameElement gluePoint = new DrawFrameElement(reader);
						gluePoints.addItem(gluePoint);
						break;
					case 27:
						// Paragraphs and lists share one list and keep their relative order. Each
						// holder is tagged with its element name so that writeTo can cast the
						// target back.
						TextContainer2 paragraph = new TextContainer2(reader);
						children.addItem(new ElementHolder("p", paragraph));
						break;
					case 28:
						TextList2 list = new TextList2(reader);
						children.addItem(new ElementHolder("list", list));
						break;

					default:
						return false;
				}

				// Every matched case breaks to here and reports the child as handled.
				return true;
			}
		});
	}

	/**
	 Initializes a new instance.

	**/
	public Shape2() {
		initFields();
	}
	private void initFields() {
		// 4294967295 marks zIndex as not set; writeTo skips the attribute while the low 32 bits of
		// the field equal this value.
		zIndex = 4294967295L;
		// -1 marks table:table-background as not set.
		tableBackground = -1;
		// 0 marks the anchor type as not set.
		anchorType = 0;
		// Uses the same not-set sentinel as zIndex, checked the same way when writing.
		anchorPageNumber = 4294967295L;
		// Both lists start empty, so the child handler and writeTo can use them without null
		// checks.
		gluePoints = new ItemList<DrawFrameElement>();
		children = new ItemList<ElementHolder>();
	}

	//endregion

	//region ElementBase implementation

	/**
	 Writes this element and its contents.

	 @param prefix Element namespace prefix.
	 @param writer Transitional URI writer.
	 @param elementName Element name
	**/
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
		writer.addRelationship(prefix, elementName, null);
		// svg:d and svg:viewBox are written without a null check, unlike the other string
		// attributes, which are skipped when null.
		writer.setAttribute("svg:d", this.pathData);
		if (this.x != null) {
			writer.setAttribute("svg:x", this.x);
		}
		if (this.y != null) {
			writer.setAttribute("svg:y", this.y);
		}
		if (this.width != null) {
			writer.setAttribute("svg:width", this.width);
		}
		if (this.height != null) {
			writer.setAttribute("svg:height", this.height);
		}
		writer.setAttribute("svg:viewBox", this.viewBox);
		// Only the low 32 bits are compared. The default 4294967295 writes nothing, while a parsed
		// 12 differs and is written through ValueConverter.formatLong.
		if ((this.zIndex & 0xFFFFFFFFL) != 4294967295L) {
			writer.setAttribute("draw:z-index", ValueConverter.formatLong(this.zIndex));
		}
		if (this.id != null) {
			writer.setAttribute("draw:id", this.id);
		}
		if (this.layer != null) {
			writer.setAttribute("draw:layer", this.layer);
		}
		if (this.styleName != null) {
			writer.setAttribute("draw:style-name", this.styleName);
		}
		if (this.classNames != null) {
			writer.setAttribute("draw:class-names", this.classNames);
		}
		if (this.presentationStyleName != null) {
			writer.setAttribute("presentation:style-name", this.presentationStyleName);
		}
		if (this.presentationClassNames != null) {
			writer.setAttribute("presentation:class-names", this.presentationClassNames);
		}
		if (this.transform != null) {
			writer.setAttribute("draw:transform", this.transform);
		}
		if (this.name != null) {
			writer.setAttribute("draw:name", this.name);
		}
		if (this.endCellAddress != null) {
			writer.setAttribute("table:end-cell-address", this.endCellAddress);
		}
		if (this.endX != null) {
			writer.setAttribute("table:end-x", this.endX);
		}
		if (this.endY != null) {
			writer.setAttribute("table:end-y", this.endY);
		}
		// Example: 1 writes "true", 0 writes "false", and the -1 default writes nothing.
		if (this.tableBackground != -1) {
			writer.setAttribute("table:table-background", this.tableBackground == 1 ? "true" : "false");
		}
		if (this.anchorType != 0) {
			writer.setAttribute("text:anchor-type", WrapTypeEnum.nameOf(this.anchorType));
		}
		// Same low-32-bit sentinel check as draw:z-index.
		if ((this.anchorPageNumber & 0xFFFFFFFFL) != 4294967295L) {
			writer.setAttribute("text:anchor-page-number", ValueConverter.formatLong(this.anchorPageNumber));
		}
		if (this.textStyleName != null) {
			writer.setAttribute("draw:text-style-name", this.textStyleName);
		}
		if (this.captionId != null) {
			writer.setAttribute("draw:caption-id", this.captionId);
		}
		// Title and description are written after all attributes, as svg-prefixed child elements
		// produced through writeText.
		if (this.title != null) {
			this.writeText("svg", writer, "title", this.title, false);
		}
		if (this.description != null) {
			this.writeText("svg", writer, "desc", this.description, false);
		}
		if (this.eventListeners != null) {
			// Event listeners come after title and description, under the office prefix.
			this.eventListeners.writeTo("office", writer, "event-listeners");
		}
		// Glue points are written before the paragraph and list children, each as draw:glue-point.
		// The finally block disposes the iterator when it is Disposable, even if a write throws.
		Iterator iterator = this.gluePoints.getItemIterator();
		try {
			while (iterator.hasNext()) {
				DrawFrameElement element = (DrawFrameElement)iterator.next();
				element.writeTo("draw", writer, "glue-point");
			}
		} finally {
			if (TypeUtil.isAssignable(iterator, Disposable.class)) {
				((Disposable)iterator).dispose();
			}
		}
		Iterator iterator2 = this.children.getItemIterator();
		try {
			while (iterator2.hasNext()) {
				ElementHolder holder = (ElementHolder)iterator2.next();
				// Holders are dispatched by their stored name: index 27 for p and 28 for list,
				// both written with the text prefix. A holder with any other name writes nothing.
				switch (ATTRIBUTE_NAMES.indexOf(holder.getName())) {
					case 27:
						((TextContainer2)holder.getTarget()).writeTo("text", writer, holder.getName());
						break;
					case 28:
						((TextList2)holder.getTarget()).writeTo("text", writer, holder.getName());
						break;
				}
			}
		} finally {
			if (TypeUtil.isAssignable(iterator2, Disposable.class)) {
				((Disposable)iterator2).dispose();
			}
		}

		// Closes the element opened by addRelationship once all attributes and children are
		// written.
		writer.writeEndElement();
	}

	//endregion

	//region Properties

	/**
	 Gets attribute 'svg:d'.

	**/
	public final String getPathData() {
		return this.pathData;
	}

	/** 
	 Gets attribute 'svg:x'.
	 
	**/
	public final String getX() {
		return this.x;
	}

	/** 
	 Gets attribute 'svg:y'.
	 
	**/
	public final String getY() {
		return this.y;
	}

	/**
	 Gets attribute 'svg:width'.

	**/
	public final String getWidth() {
		return this.width;
	}

	/**
	 Gets attribute 'svg:height'.

	**/
	public final String getHeight() {
		return this.height;
	}

	/**
	 Gets attribute 'svg:viewBox'.

	**/
	public final String getViewBox() {
		return this.viewBox;
	}

	/**
	 Gets attribute 'draw:id'.

	**/
	public final String getId() {
		return this.id;
	}

	/**
	 Gets attribute 'draw:layer'.

	**/
	public final String getLayer() {
		return this.layer;
	}

	/**
	 Gets attribute 'draw:style-name'.

	**/
	public final String getStyleName() {
		return this.styleName;
	}

	/**
	 Gets attribute 'presentation:style-name'.

	**/
	public final String getPresentationStyleName() {
		return this.presentationStyleName;
	}

	/** 
	 Gets attribute 'draw:transform'.
	 
	**/
	public final String getTransform() {
		return this.transform;
	}

	//endregion
}
