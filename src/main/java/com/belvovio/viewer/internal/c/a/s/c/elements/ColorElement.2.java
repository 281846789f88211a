/*
 * Models an element whose attributes give a pattern value plus a foreground and a fill colour,
 * each either a literal string or a theme colour with an optional tint and shade. Parsing maps
 * each attribute name through ATTRIBUTE_NAMES to a case index. It converts val through PatternType
 * and the two theme colours through ThemeColorName, and keeps the rest as raw strings. writeTo
 * mirrors this: it always emits w:val and emits every other attribute only when it differs from
 * its unset state.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ColorElement extends XmlElementBase {
	private int val;
	private String color;
	private int themeColor;
	private String themeTint;
	private String themeShade;
	private String fill;
	private int themeFill;
	private String themeFillTint;
	private String themeFillShade;

	public ColorElement(XmlReader reader) {
		// Defaults are set before parsing so that attributes absent from the input keep the value
		// 0.
		resetDefaults();
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (ATTRIBUTE_NAMES.indexOf(name)) {
				case 0:
					val = PatternType.parse(value);
					return true;
				case 1:
					color = value;
					return true;
				case 2:
					themeColor = ThemeColorName.parseValue(value);
					return true;
				case 3:
					themeTint = value;
					return true;
				case 4:
					themeShade = value;
					return true;
				case 5:
					fill = value;
					return true;
				case 6:
					themeFill = ThemeColorName.parseValue(value);
					return true;
				case 7:
					themeFillTint = value;
					return true;
				case 8:
					themeFillShade = value;
					return true;
				default:
					return false;
				}
			}
		});
		parseEmpty(reader);
	}

	public ColorElement() {
		resetDefaults();
	}

	private void resetDefaults() {
		this.val = 0;
		this.themeColor = 0;
		this.themeFill = 0;
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String name) {
		writer.addRelationship(namespace, name, null);
		
		writer.setAttribute("w:val", PatternType.toName(val));
		if (color != null)
			writer.setAttribute("w:color", color);
		// 0 is the unset marker for themeColor and themeFill, so they are written only when
		// non-zero; the string attributes use null instead.
		if (themeColor != 0)
			writer.setAttribute("w:themeColor", ThemeColorName.formatValue(themeColor));
		if (themeTint != null)
			writer.setAttribute("w:themeTint", themeTint);
		if (themeShade != null)
			writer.setAttribute("w:themeShade", themeShade);
		if (fill != null)
			writer.setAttribute("w:fill", fill);
		if (themeFill != 0)
			writer.setAttribute("w:themeFill", ThemeColorName.formatValue(themeFill));
		if (themeFillTint != null)
			writer.setAttribute("w:themeFillTint", themeFillTint);
		if (themeFillShade != null)
			writer.setAttribute("w:themeFillShade", themeFillShade);
		
		writer.writeEndElement();
	}

	private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
		new String[] { "w:val", "w:color", "w:themeColor", "w:themeTint", "w:themeShade", "w:fill", "w:themeFill", "w:themeFillTint", "w:themeFillShade" }
	);
}
