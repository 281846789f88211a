/*
 * Holds one list level style. Eight attributes are read first, then two child elements, and
 * writeTo writes them all back. One name table serves both steps: attribute names sit at positions
 * 0 to 7 and child names at 8 and 9. The attribute switch therefore returns false for the child
 * names, and the child switch returns false for everything else. initDefaults sets the non-zero
 * defaults that writeTo compares against to leave unchanged values out.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ListLevelStyle extends XmlElementBase {
	/**
	 * Has no default of its own, so it stays 0 unless read; writeTo always writes it.
	 */
	private long level;
	private String styleName;
	private String numFormat;
	/**
	 * Three states: -1 means unset, 1 is written as true, and any other set value as false.
	 */
	private byte numLetterSync;
	private String numPrefix;
	private String numSuffix;
	private long displayLevels;
	private long startValue;
	private ListLevelStyleElement listLevelProperties;
	private TextProperties2 textProperties;

	private static final StringIndexMap attributeNames = new StringIndexMap("text:level", "text:style-name", "style:num-format", "style:num-letter-sync", "style:num-prefix", "style:num-suffix", "text:display-levels", "text:start-value", "list-level-properties", "text-properties");

	public ListLevelStyle(final XmlReader reader) {
		this.initDefaults();
		this.parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String attrib, String value) {
				switch (ListLevelStyle.attributeNames.indexOf(attrib)) {
					case 0:
						level = XmlElementBase.parseUnsignedLong(value);
						return true;
					case 1:
						styleName = value;
						return true;
					case 2:
						numFormat = value;
						return true;
					case 3:
						numLetterSync = XmlElementBase.parseBooleanByte(value);
						return true;
					case 4:
						numPrefix = value;
						return true;
					case 5:
						numSuffix = value;
						return true;
					case 6:
						displayLevels = XmlElementBase.parseUnsignedLong(value);
						return true;
					case 7:
						startValue = XmlElementBase.parseUnsignedLong(value);
						return true;
				}
				return false;
			}
		});
		this.parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader child) {
				switch (ListLevelStyle.attributeNames.indexOf(reader.getLocalName())) {
					case 8:
						listLevelProperties = new ListLevelStyleElement(reader);
						break;
					case 9:
						textProperties = new TextProperties2(reader);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	public ListLevelStyle() {
		this.initDefaults();
	}

	private void initDefaults() {
		this.numLetterSync = -1;
		// Display levels and start value both default to 1, the value writeTo leaves out.
		this.displayLevels = 1L;
		this.startValue = 1L;
	}

	@Override
	public void writeTo(String name, TransitionalUriWriter writer, String prefix) {
		writer.addRelationship(name, prefix, null);
		writer.setAttribute("text:level", ValueConverter.formatLong(this.level));
		if (this.styleName != null) {
			writer.setAttribute("text:style-name", this.styleName);
		}
		if (this.numFormat != null) {
			writer.setAttribute("style:num-format", this.numFormat);
		}
		if (this.numLetterSync != -1) {
			writer.setAttribute("style:num-letter-sync", (this.numLetterSync == 1) ? "true" : "false");
		}
		if (this.numPrefix != null) {
			writer.setAttribute("style:num-prefix", this.numPrefix);
		}
		if (this.numSuffix != null) {
			writer.setAttribute("style:num-suffix", this.numSuffix);
		}
		// Only the low 32 bits are compared with 1. A parsed 1 is omitted as the default, while 3
		// is written as text:display-levels with the value 3; the start value below follows the
		// same rule.
		if ((this.displayLevels & 0xFFFFFFFFL) != 0x1L) {
			writer.setAttribute("text:display-levels", ValueConverter.formatLong(this.displayLevels));
		}
		if ((this.startValue & 0xFFFFFFFFL) != 0x1L) {
			writer.setAttribute("text:start-value", ValueConverter.formatLong(this.startValue));
		}
		if (this.listLevelProperties != null) {
			// Children are written under the style prefix, list level properties before text
			// properties.
			this.listLevelProperties.writeTo("style", writer, "list-level-properties");
		}
		if (this.textProperties != null) {
			this.textProperties.writeTo("style", writer, "text-properties");
		}
		writer.writeEndElement();
	}
}
