/*
 * Holds a picture's preferRelativeResize flag and its optional picLocks and extLst children. Both
 * constructors set the flag to true first, so a parsed element without the attribute keeps true.
 * The reading constructor then reads the attribute and the two children. writeTo emits the flag
 * only when it differs from that default, and writes the children under the "a" prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PictureProps extends XmlElementBase {
	private boolean preferRelativeResize;
	private ShapeLocks picLocks;
	private ExtensionList6 extLst;

	/**
	 * One map serves both passes: index 0 is matched against attribute names, and indexes 1 and 2
	 * against child local names.
	 */
	private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("preferRelativeResize", "picLocks", "extLst");

	public PictureProps(XmlReader reader) {
		resetDefaults();

		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (ATTRIBUTE_NAMES.indexOf(name)) {
					case 0:
						preferRelativeResize = ValueConverter.toBoolean(value);
						return true;
					default:
						return false;
				}
			}
		});
		parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader current) {
				// Index 0 has no case here, so a child named preferRelativeResize is not handled;
				// a repeated picLocks or extLst replaces the earlier one.
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
					case 1:
						picLocks = new ShapeLocks(reader);
						break;
					case 2:
						extLst = new ExtensionList6(reader);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	public PictureProps() {
		resetDefaults();
	}

	private void resetDefaults() {
		preferRelativeResize = true;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
		writer.addRelationship(prefix, name, null);
		// Since the default is true, the attribute is written only when the flag is false, so it
		// always comes out as "0".
		if (!preferRelativeResize) {
			writer.setAttribute("preferRelativeResize", preferRelativeResize ? "1" : "0");
		}
		if (picLocks != null) {
			picLocks.writeTo("a", writer, "picLocks");
		}
		if (extLst != null) {
			extLst.writeTo("a", writer, "extLst");
		}
		writer.writeEndElement();
	}

	public final ShapeLocks newPicLocks() {
		if (picLocks != null) {
			throw new InvalidStateException("Only one <picLocks> element can be added.");
		}

		picLocks = new ShapeLocks();
		return picLocks;
	}

	/**
	 * The value is cast to ExtensionList6, so passing any other DrawingContainer type throws
	 * ClassCastException here.
	 */
	public final void setExtLst(DrawingContainer value) {
		extLst = (ExtensionList6) value;
	}


	public final boolean isPreferRelativeResize() {
		return preferRelativeResize;
	}

	public final void setPreferRelativeResize(boolean value) {
		preferRelativeResize = value;
	}

	public final ShapeLocks getPicLocks() {
		return picLocks;
	}

	public final DrawingContainer getExtLst() {
		return extLst;
	}
}
