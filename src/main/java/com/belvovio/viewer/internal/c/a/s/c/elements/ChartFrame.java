/*
 * Reads a chart frame element from an XmlReader into four optional string attributes and at most
 * one text child, and writes the same data back through a TransitionalUriWriter. Parsing handles
 * attributes first, then children, and looks both up in one shared name map; writing emits only
 * the non-null attributes, then the text child, then closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/*
Chart frame element with an optional p child and the table:cell-range, svg:x,
svg:y and chart:style-name attributes.
*/
public class ChartFrame extends XmlElementBase {
	// Simple-type fields
	private String cellRange;
	private String x;
	private String y;
	private String chartStyleName;

	// Sub-elements
	private TextContainer2 text;

	/**
	 * One map serves both passes: indices 0 to 3 are attribute names and index 4 is the child
	 * element name, so the case numbers below depend on this order.
	 */
	private static final StringIndexMap childNames = new StringIndexMap(
		"table:cell-range",
		"svg:x",
		"svg:y",
		"chart:style-name",
		"p");

	public ChartFrame(XmlReader reader) {

		// Attributes
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (childNames.indexOf(name)) {
					case 0:
						cellRange = value;
						return true;
					case 1:
						x = value;
						return true;
					case 2:
						y = value;
						return true;
					case 3:
						chartStyleName = value;
						return true;
					default:
						return false;
				}
			}
		});

		// Children
		parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader childReader) {
				// Only a p child is taken; a second p replaces the first because text holds a
				// single value, and any other name returns false.
				switch (childNames.indexOf(reader.getName())) {
					case 4:
						text = new TextContainer2(reader);
						return true;
					default:
						return false;
				}
			}
		});
	}

	public ChartFrame() {
	}

	@Override
	public void writeTo(String currentNs, TransitionalUriWriter writer, String name) {
		writer.addRelationship(currentNs, name, null);

		// Attributes
		if (this.cellRange != null)
			writer.setAttribute("table:cell-range", this.cellRange);
		if (this.x != null)
			writer.setAttribute("svg:x", this.x);
		if (this.y != null)
			writer.setAttribute("svg:y", this.y);
		if (this.chartStyleName != null)
			writer.setAttribute("chart:style-name", this.chartStyleName);

		// Children
		if (this.text != null)
			this.text.writeTo("text", writer, "p");
		// Comes after the text child has been written and closes the element begun by
		// addRelationship.
		writer.finishElement();
	}

}
