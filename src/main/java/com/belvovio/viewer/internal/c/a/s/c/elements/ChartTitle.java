/*
 * Represents a chart title element that is read from XML and written back to it. The reading
 * constructor fills position, alignment and overlay from attributes, and fills tx, spPr, txPr and
 * extLst from child elements; the no-argument constructor sets only the defaults. One
 * StringIndexMap holds both attribute and child names, so attribute handling uses indexes 0 to 2
 * and child handling uses indexes 3 to 6. writeTo emits only attributes that differ from their
 * defaults, then each child that is present in a fixed order, then closes the element. The add
 * methods create each optional child at most once.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.formats.connector.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartTitle extends XmlElementBase {
	private int position;
	private int alignment;
	private boolean overlay;
	private TextContent2 textContent;
	private ShapeProperties2 shapeProperties;
	private TextProperties textProperties;
	private ExtensionListElement extensionList;
	/**
	 * Both defaults are codes parsed from "t" and "ctr", so init and writeTo compare against the
	 * same values; a title whose position equals this code gets no pos attribute on output.
	 */
	public static final int defaultPosition = PositionCodec.parse("t");
	public static final int defaultAlignment = Alignment3.parse("ctr");
	/**
	 * The order of this array matters: indexes 0 to 2 are attributes and 3 to 6 are child element
	 * names, so reordering it breaks both switches below.
	 */
	private static final StringIndexMap attributeNames = new StringIndexMap(new String[]{"pos", "align", "overlay", "tx", "spPr", "txPr", "extLst"});

	public ChartTitle(XmlReader reader) {
		this.init();
		// Returning false reports the attribute as not handled by this element.
		this.parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch(ChartTitle.attributeNames.indexOf(name)) {
				case 0:
					ChartTitle.this.position = PositionCodec.parse(value);
					return true;
				case 1:
					ChartTitle.this.alignment = Alignment3.parse(value);
					return true;
				case 2:
					ChartTitle.this.overlay = ValueConverter.parseBoolean(value);
					return true;
				default:
					return false;
				}
			}
		});
		this.parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader childReader) {
				// Each case assigns a single field, so a repeated child element replaces the one
				// read before it.
				switch(ChartTitle.attributeNames.indexOf(reader.getLocalName())) {
				case 3:
					ChartTitle.this.textContent = new TextContent2(reader);
					break;
				case 4:
					ChartTitle.this.shapeProperties = new ShapeProperties2(reader);
					break;
				case 5:
					ChartTitle.this.textProperties = new TextProperties(reader);
					break;
				case 6:
					ChartTitle.this.extensionList = new ExtensionListElement(reader);
					break;
				default:
					return false;
				}

				return true;
			}
		});
	}

	public ChartTitle() {
		this.init();
	}

	/**
	 * Both constructors call this, so a parsed title with no pos, align or overlay attribute keeps
	 * the same defaults as a new one.
	 */
	private void init() {
		this.position = defaultPosition;
		this.alignment = defaultAlignment;
		this.overlay = false;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
		// Pairs with writeEndElement at the end of the method; all attributes and children are
		// written between the two calls.
		writer.addRelationship(prefix, localName, null);
		if(this.position != defaultPosition) {
			writer.setAttribute("pos", PositionCodec.format(this.position));
		}

		if(this.alignment != defaultAlignment) {
			writer.setAttribute("align", Alignment3.format(this.alignment));
		}

		// overlay is written only when true, so the value emitted here is always "1" and false
		// stays implicit as the default.
		if(this.overlay) {
			writer.setAttribute("overlay", this.overlay?"1":"0");
		}

		// Children go out under the cx prefix in the order tx, spPr, txPr, extLst, whatever order
		// they were read in.
		if(this.textContent != null) {
			this.textContent.writeTo("cx", writer, "tx");
		}

		if(this.shapeProperties != null) {
			this.shapeProperties.writeTo("cx", writer, "spPr");
		}

		if(this.textProperties != null) {
			this.textProperties.writeTo("cx", writer, "txPr");
		}

		if(this.extensionList != null) {
			this.extensionList.writeTo("cx", writer, "extLst");
		}

		writer.writeEndElement();
	}

	/**
	 * Throws InvalidStateException if a tx child already exists, whether it was parsed or added
	 * earlier; otherwise it returns the new empty child for the caller to fill.
	 */
	public final TextContent2 addTextContent() {
		if(this.textContent != null) {
			throw new InvalidStateException("Only one <tx> element can be added.");
		} else {
			this.textContent = new TextContent2();
			return this.textContent;
		}
	}

	public final ShapeProperties2 addShapeProperties() {
		if(this.shapeProperties != null) {
			throw new InvalidStateException("Only one <spPr> element can be added.");
		} else {
			this.shapeProperties = new ShapeProperties2();
			return this.shapeProperties;
		}
	}

	public final TextProperties addTextProperties() {
		if(this.textProperties != null) {
			throw new InvalidStateException("Only one <txPr> element can be added.");
		} else {
			this.textProperties = new TextProperties();
			return this.textProperties;
		}
	}

	public final int getPosition() {
		return this.position;
	}

	/**
	 * The value is stored without a range check and is later passed as given to
	 * PositionCodec.format.
	 */
	public final void setPosition(int position) {
		this.position = position;
	}

	public final int getAlignment() {
		return this.alignment;
	}

	public final void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public final boolean getOverlay() {
		return this.overlay;
	}

	public final void setOverlay(boolean overlay) {
		this.overlay = overlay;
	}

	public final TextContent2 getTextContent() {
		return this.textContent;
	}

	public final ShapeProperties2 getShapeProperties() {
		return this.shapeProperties;
	}

	public final TextProperties getTextProperties() {
		return this.textProperties;
	}

	public final ExtensionListElement getExtensionList() {
		return this.extensionList;
	}
}
