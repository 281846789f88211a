package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 Element holding reference, minimal and maximal coordinates
 and the position of an anchor point.

**/
public class CellMetrics extends ElementBase {
	//region Fields

	/**
	 Reference X coordinate (attribute 'gdRefX').

	**/
	private String refX;

	/**
	 Minimal value of the X coordinate.

	**/
	private String minX;

	/**
	 Maximal value of the X coordinate.

	**/
	private String maxX;

	/**
	 Reference Y coordinate (attribute 'gdRefY').

	**/
	private String refY;

	/**
	 Minimal value of the Y coordinate.

	**/
	private String minY;

	/**
	 Maximal value of the Y coordinate.

	**/
	private String maxY;

	/**
	 Position of the anchor point of this element.

	**/
	private OffsetPoint position;

	//endregion

	//region Constants

	private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
		"gdRefX",
		"minX",
		"maxX",
		"gdRefY",
		"minY",
		"maxY",
		"pos");

	//endregion

	//region typeKey-constructors

	/**
	 Initializes a new instance by parsing XML.

	 @param reader XML reader.
	**/
	public CellMetrics(XmlReader reader) {
		this.parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {

				// Case numbers are positions in ATTRIBUTE_NAMES, so reordering or inserting names
				// there shifts every case below.
				switch (CellMetrics.ATTRIBUTE_NAMES.indexOf(name)) {
					case 0:
						refX = value;
						return true;
					case 1:
						minX = value;
						return true;
					case 2:
						maxX = value;
						return true;
					case 3:
						refY = value;
						return true;
					case 4:
						minY = value;
						return true;
					case 5:
						maxY = value;
						return true;

					// Unknown attributes return false and are left to parseAttributes; 'pos'
					// (index 6) is a child element, not an attribute, so it also lands here.
					default:
						return false;
				}
			}
		});
		this.position = new OffsetPoint();
		this.parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader child) {

				// Only index 6, 'pos', is taken as a child; position keeps its empty default when
				// the element has no 'pos' child.
				switch (CellMetrics.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
					case 6:
						position = new OffsetPoint(reader);
						return true;

					default:
						return false;
				}
			}
		});
	}

	/**
	 Initializes a new instance with an empty position.

	**/
	public CellMetrics() {
		// writeTo always writes 'pos', so this constructor starts with an empty position rather
		// than none.
		this.position = new OffsetPoint();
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
		// Each coordinate attribute is written only when non-null, so values never read or set
		// stay absent from the output.
		writer.addRelationship(prefix, elementName, null);
		if (this.refX != null) {
			writer.setAttribute("gdRefX", this.refX);
		}
		if (this.minX != null) {
			writer.setAttribute("minX", this.minX);
		}
		if (this.maxX != null) {
			writer.setAttribute("maxX", this.maxX);
		}
		if (this.refY != null) {
			writer.setAttribute("gdRefY", this.refY);
		}
		if (this.minY != null) {
			writer.setAttribute("minY", this.minY);
		}
		if (this.maxY != null) {
			writer.setAttribute("maxY", this.maxY);
		}
		// All attributes are set before the 'pos' child is written; keep that order when adding
		// attributes.
		this.position.writeTo("a", writer, "pos");

		writer.writeEndElement();
	}

	//endregion

	//region Properties

	/**
	 Gets or sets attribute 'gdRefX'.

	**/
	public final String getRefX() {
		return this.refX;
	}
	public final void setRefX(String value) {
		this.refX = value;
	}

	/**
	 Gets or sets attribute 'minX'.

	**/
	public final String getMinX() {
		return this.minX;
	}
	public final void setMinX(String value) {
		this.minX = value;
	}

	/**
	 Gets or sets attribute 'maxX'.

	**/
	public final String getMaxX() {
		return this.maxX;
	}
	public final void setMaxX(String value) {
		this.maxX = value;
	}

	/**
	 Gets or sets attribute 'gdRefY'.

	**/
	public final String getRefY() {
		return this.refY;
	}
	public final void setRefY(String value) {
		this.refY = value;
	}

	/**
	 Gets or sets attribute 'minY'.

	**/
	public final String getMinY() {
		return this.minY;
	}
	public final void setMinY(String value) {
		this.minY = value;
	}

	/**
	 Gets or sets attribute 'maxY'.

	**/
	public final String getMaxY() {
		return this.maxY;
	}
	public final void setMaxY(String value) {
		this.maxY = value;
	}

	/**
	 Gets child element 'pos'.

	**/
	public final OffsetPoint getPosition() {
		return this.position;
	}

	//endregion
}
