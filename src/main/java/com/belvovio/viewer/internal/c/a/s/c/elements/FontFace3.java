/*
 * Holds a font face link (href, link type and actuate mode) plus a list of font-face-format
 * children, read from XML and written back. Both constructors call resetDefaults first, which sets
 * the defaults and creates the list that the child handler adds to. writeTo emits href, then type
 * and actuate only when they differ from their defaults, then each list item under the "svg"
 * prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 *  Specifies a font face URI.
 */
public class FontFace3
	extends XmlElementBase {
	private String href; // xlink:href
	private int type; // xlink:type
	private int actuate; // xlink:actuate
	private ItemList<SvgString> fontFaceUris; // svg:font-face-format
	/**
	 * Index of "simple" in SimpleKindCodec; a type equal to it is not written, so reading
	 * xlink:type="simple" and writing back drops the attribute.
	 */
	public static final int DEFAULT_TYPE = SimpleKindCodec.indexOfName("simple");

	private static final StringIndexMap childNames = new StringIndexMap(
		"xlink:href", "xlink:type", "xlink:actuate", "font-face-format");

	public FontFace3(XmlReader reader) {
		resetDefaults();

		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (childNames.indexOf(name)) {
					case 0:
						href = value;
						return true;
					case 1:
						type = SimpleKindCodec.indexOfName(value);
						return true;
					case 2:
						actuate = OnRequestEventType.parse(value);
						return true;
					default:
						return false;
				}
			}
		});

		parseElement(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader child) {
				// Looks up the name on the outer reader. Only "font-face-format" (index 3) is
				// handled, and each occurrence is appended, so repeated children are all kept in
				// document order.
				switch (childNames.indexOf(reader.getName())) {
					case 3:
					{
						SvgString svg = new SvgString(reader);
						fontFaceUris.addItem(svg);
						return true;
					}
					default:
						return false;
				}
			}
		});
	}

	public FontFace3() {
		resetDefaults();
	}

	private void resetDefaults() {
		type = DEFAULT_TYPE;
		actuate = 0;
		fontFaceUris = new ItemList<>();
	}

	@Override
	public void writeTo(String ns, TransitionalUriWriter writer, String elementName) {
		writer.addRelationship(ns, elementName, null);
		writer.setAttribute("xlink:href", href);
		if (type != DEFAULT_TYPE)
			writer.setAttribute("xlink:type", SimpleKindCodec.nameAt(type));
		if (actuate != 0)
			writer.setAttribute("xlink:actuate", OnRequestEventType.format(actuate));
		Iterator iterator = fontFaceUris.iterator();
		try {
			while (iterator.hasNext())
				((SvgString) iterator.next()).writeTo("svg", writer, "font-face-format");
		} finally {
			// The iterator is disposed in finally, so it is released even if writing an item
			// throws.
			if (TypeUtil.isInstanceOf(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}

		writer.endElement();
	}
}
