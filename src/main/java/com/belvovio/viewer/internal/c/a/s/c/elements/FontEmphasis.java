/*
 * Parses and writes an element of nine attributes: a line style code, a color, a theme color with
 * tint and shade, a size, a spacing and two on/off flags. Enumerated values are kept as integer
 * codes through LineStyle2, ThemeColorName and BoolValues. resetFields sets the defaults before
 * parsing, and writeTo writes each optional attribute only when it differs from its default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FontEmphasis extends XmlElementBase {
	private int value;
	private String color;
	private int themeColor;
	private String themeTint;
	private String themeShade;
	private long size;
	private long space;
	private int shadow;
	private int frame;

	private static final StringIndexMap attributeNames = new StringIndexMap("w_Val", "w_Color", "w_ThemeColor",
			"w_ThemeTint", "w_ThemeShade", "w_Sz", "w_Space", "w_Shadow", "w_Frame");

	public FontEmphasis(XmlReader reader) {
		resetFields();
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(java.lang.String name, java.lang.String value) {
				switch (FontEmphasis.attributeNames.indexOf(name)) {
				case 0:
					// FontEmphasis.this is needed because the handler's parameter named value
					// shadows the field.
					FontEmphasis.this.value = LineStyle2.parse(value);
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
					// Size and space are read with parseUnsignedLong into long fields, which
					// leaves room for the all-ones unset marker.
					size = parseUnsignedLong(value);
					return true;
				case 6:
					space = parseUnsignedLong(value);
					return true;
				case 7:
					shadow = BoolValues.parse(value);
					return true;
				case 8:
					frame = BoolValues.parse(value);
					return true;
				default:
					return false;
				}
			}
		});
		parseEmpty(reader);
	}

	public FontEmphasis() {
		resetFields();
	}

	private void resetFields() {
		value = 0;
		themeColor = 0;
		// 4294967295 marks an unset unsigned 32-bit value
		size = 4294967295L;
		space = 4294967295L;
		shadow = 0;
		frame = 0;
	}

	@Override
	public void writeTo(java.lang.String elementName, TransitionalUriWriter writer, java.lang.String namespace) {
		writer.addRelationship(elementName, namespace, null);
		// The style is written in every case, even when it is still the default code 0.
		writer.setAttribute("w:val", LineStyle2.format(value));
		if (color != null)
			writer.setAttribute("w:color", color);
		if (themeColor != 0)
			writer.setAttribute("w:themeColor", ThemeColorName.formatValue(themeColor));
		if (themeTint != null)
			writer.setAttribute("w:themeTint", themeTint);
		if (themeShade != null)
			writer.setAttribute("w:themeShade", themeShade);
		// Masking keeps only the low 32 bits before the comparison with the unset marker; e.g. a
		// size of 8 stays 8, differs from the marker and is written, while the reset value masks
		// to itself and is skipped.
		if ((size & 4294967295L) != 4294967295L)
			writer.setAttribute("w:sz", ValueConverter.formatLong(size));
		if ((space & 4294967295L) != 4294967295L)
			writer.setAttribute("w:space", ValueConverter.formatLong(space));
		if (shadow != 0)
			writer.setAttribute("w:shadow", BoolValues.format(shadow));
		if (frame != 0)
			writer.setAttribute("w:frame", BoolValues.format(frame));
		writer.writeEndElement();
	}
}
