/*
 * Holds a fill color: an optional name attribute and at most one color child, chosen from six
 * kinds. Each parsed color child is wrapped in an ElementHolder tagged with its element name.
 * writeTo looks that tag up in NAMES, casts the target back to its class and writes it under the
 * "a" prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SolidFillColor extends XmlElementBase {
	private String name;
	/**
	 * All six kinds share this one slot, so a later color child overwrites an earlier one.
	 */
	private ElementHolder colorChoice;

	private static final StringIndexMap NAMES = new StringIndexMap("name", "scrgbClr", "srgbClr", "hslClr", "sysClr", "schemeClr", "prstClr");

	public SolidFillColor(XmlReader reader) {
		resetDefaults();
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (NAMES.indexOf(name)) {
					case 0:
						// The handler's name parameter shadows the field, so the outer instance is
						// named explicitly.
						SolidFillColor.this.name = value;
						return true;
					default:
						return false;
				}
			}
		});
		parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader current) {
				switch (NAMES.indexOf(reader.getLocalName())) {
					case 1:
						colorChoice = new ElementHolder("scrgbClr", new ColorTransforms(reader));
						break;
					case 2:
						colorChoice = new ElementHolder("srgbClr", new ColorValue(reader));
						break;
					case 3:
						colorChoice = new ElementHolder("hslClr", new HslColorModifiers(reader));
						break;
					case 4:
						colorChoice = new ElementHolder("sysClr", new ColorChoice6(reader));
						break;
					case 5:
						colorChoice = new ElementHolder("schemeClr", new ColorChoice3(reader));
						break;
					case 6:
						colorChoice = new ElementHolder("prstClr", new ColorElement2(reader));
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	public SolidFillColor() {
		resetDefaults();
	}

	private void resetDefaults() {
		// The empty default lets writeTo leave out the name attribute when none was given.
		name = "";
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
		writer.addRelationship(prefix, name, null);
		if (!"".equals(this.name)) {
			writer.setAttribute("name", this.name);
		}
		if (colorChoice != null) {
			// The tag stored at parse time decides the cast, so each tag and target class must
			// stay paired as in the constructor; a tag outside indexes 1 to 6 writes no color.
			switch (NAMES.indexOf(colorChoice.getName())) {
				case 1:
					((ColorTransforms) colorChoice.getTarget()).writeTo("a", writer, colorChoice.getName());
					break;
				case 2:
					((ColorValue) colorChoice.getTarget()).writeTo("a", writer, colorChoice.getName());
					break;
				case 3:
					((HslColorModifiers) colorChoice.getTarget()).writeTo("a", writer, colorChoice.getName());
					break;
				case 4:
					((ColorChoice6) colorChoice.getTarget()).writeTo("a", writer, colorChoice.getName());
					break;
				case 5:
					((ColorChoice3) colorChoice.getTarget()).writeTo("a", writer, colorChoice.getName());
					break;
				case 6:
					((ColorElement2) colorChoice.getTarget()).writeTo("a", writer, colorChoice.getName());
					break;
			}
		}
		writer.writeEndElement();
	}

}
