/*
 * Reads four outline flags from attributes on top of the defaults set in initFields, and writes
 * back only the flags whose values differ from those defaults. Flags are parsed with
 * ValueConverter.parseBoolean and written as "1" or "0".
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/*
Outline settings: applyStyles, summaryBelow, summaryRight and showOutlineSymbols.
Only values that differ from the defaults are written.
*/
public class OutlineProperties extends XmlElementBase {
	// Simple values
	private boolean applyStyles;
	private boolean summaryBelow;
	private boolean summaryRight;
	private boolean showOutlineSymbols;

	// Attributes
	private static final StringIndexMap childNames = new StringIndexMap(
		"applyStyles",
		"summaryBelow",
		"summaryRight",
		"showOutlineSymbols");

	public OutlineProperties(XmlReader reader) {
		initFields();

		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (OutlineProperties.childNames.indexOf(name)) {
					case 0:
						applyStyles = ValueConverter.parseBoolean(value);
						return true;
					case 1:
						summaryBelow = ValueConverter.parseBoolean(value);
						return true;
					case 2:
						summaryRight = ValueConverter.parseBoolean(value);
						return true;
					case 3:
						showOutlineSymbols = ValueConverter.parseBoolean(value);
						return true;
					default:
						return false;
				}
			}
		});

		this.parseEmpty(reader);
	}

	public OutlineProperties() {
		initFields();
	}

	/**
	 * Defaults are applyStyles false and the other three true; writeTo hard-codes the same
	 * defaults in its conditions, so the two places must be changed together.
	 */
	private void initFields() {
		this.applyStyles = false;
		this.summaryBelow = true;
		this.summaryRight = true;
		this.showOutlineSymbols = true;
	}

	@Override
	public void writeTo(String currentNs, TransitionalUriWriter writer, String name) {
		writer.addRelationship(currentNs, name, null);

		// Each flag is written only when it is off its default, so the ternary always yields "1"
		// for applyStyles and "0" for the other three. For example, summaryBelow parsed as false
		// writes summaryBelow="0", and true writes nothing.
		if (this.applyStyles)
			writer.setAttribute("applyStyles", this.applyStyles ? "1" : "0");
		if (!this.summaryBelow)
			writer.setAttribute("summaryBelow", this.summaryBelow ? "1" : "0");
		if (!this.summaryRight)
			writer.setAttribute("summaryRight", this.summaryRight ? "1" : "0");
		if (!this.showOutlineSymbols)
			writer.setAttribute("showOutlineSymbols", this.showOutlineSymbols ? "1" : "0");
		writer.finishElement();
	}

}
