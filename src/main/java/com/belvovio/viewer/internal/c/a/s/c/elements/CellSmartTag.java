/*
 * Holds a cell smart tag: a numeric type, two flags and a list of KeyValue properties, parsed from
 * the reader and written back by writeTo with each property as a cellSmartTagPr child under the
 * ssml prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.core.api.shared.collections.generic.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class CellSmartTag extends XmlElementBase {
	/**
	 * Written on every writeTo, so it comes out as 0 when neither the reader nor a caller supplied
	 * it.
	 */
	private long type;
	private boolean deleted;
	private boolean xmlBased;
	private ItemList<KeyValue> cellSmartTagPr;
	
	private static final StringIndexMap propertyNames = 
		new StringIndexMap(new String[] { "type", "deleted", "xmlBased", "cellSmartTagPr" });
	
	public CellSmartTag(final XmlReader reader) {
		this.initDefaults();
		
		this.parseAttributes(reader, new AttributeHandler() {
			public boolean handleAttribute(String localName, String value) {
				switch (CellSmartTag.propertyNames.indexOf(localName)) {
				case 0:
					CellSmartTag.this.type = XmlElementBase.parseUnsignedLong(value);
					return true;
				case 1:
					CellSmartTag.this.deleted = ValueConverter.parseBoolean(value);
					return true;
				case 2:
					CellSmartTag.this.xmlBased = ValueConverter.parseBoolean(value);

					return true;
				}

				return false;
			}
		});

		this.parseChildren(reader, new ChildHandler() {
			public boolean handleChild(final XmlReader e) {
				// Each cellSmartTagPr child adds one KeyValue, so repeated children accumulate
				// instead of replacing each other.
				switch (CellSmartTag.propertyNames.indexOf(reader.getLocalName())) {
				case 3:
					KeyValue keyValue = new KeyValue(reader);
					CellSmartTag.this.cellSmartTagPr.addItem(keyValue);

					return true;
				}

				return false;
			}
		});
	}

	public CellSmartTag() {
		this.initDefaults();
	}

	/**
	 * The list is created in both constructors, so parsing and writing never meet a null list.
	 */
	private void initDefaults() {
		this.deleted = false;
		this.xmlBased = false;
		this.cellSmartTagPr = new ItemList<KeyValue>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
		writer.addRelationship(prefix, localName, null);

		writer.setAttribute("type", ValueConverter.formatLong(type));

		// The flags are written only when true, as "1"; false leaves the attribute out.
		if (this.deleted) {
			writer.setAttribute("deleted", this.deleted ? "1" : "0");
		}

		if (this.xmlBased) {
			writer.setAttribute("xmlBased", this.xmlBased ? "1" : "0");
		}

		// The finally block disposes the iterator if it is Disposable, even when writing an item
		// throws.
		Iterator<KeyValue> en = this.cellSmartTagPr.getIterator();

		try {
			while (en.hasNext()) {
				KeyValue item = en.next();

				item.writeTo("ssml", writer, "cellSmartTagPr");
			}
		} finally {
			if (TypeUtil.isAssignable(en, Disposable.class)) {
				((Disposable) en).dispose();
			}
		}

		writer.endElement();
	}
}
