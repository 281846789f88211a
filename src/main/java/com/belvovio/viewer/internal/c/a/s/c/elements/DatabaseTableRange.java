/*
 * Models an element with table, database and numbering attributes whose content mixes
 * connection-resource elements and text. The reader constructor parses attributes through the
 * shared handler, then walks the child nodes itself rather than through parseChildren, so that
 * text nodes are kept. Each item goes into contents as an ElementHolder tagged with its name.
 * writeTo emits the set attributes, then replays contents in stored order, as an element or as
 * text according to the tag.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.core.api.shared.collections.generic.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class DatabaseTableRange extends XmlElementBase {

	private String tableName;

	private int tableType;

	private String databaseName;

	private String numFormat;

	private byte numLetterSync;

	/**
	 * Treated as an unsigned 32-bit value, with 4294967295 marking it as absent.
	 */
	private long value;

	private ItemList<ElementHolder> contents;

	private static final StringIndexMap propertyNames;

	static {
		// The last entry is the tag used for text runs in contents. Indexes 6 and 7 drive both the
		// parse switch and the write switch.
		propertyNames = new StringIndexMap(new String[] { "text:table-name", "text:table-type", "text:database-name",
				"style:num-format", "style:num-letter-sync", "text:value", "connection-resource", "_TEXT" });
	}

	public DatabaseTableRange(final XmlReader reader) {
		this.initDefaults();
		this.parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String localName, String value) {
				switch (DatabaseTableRange.propertyNames.indexOf(localName)) {
					case 0: {
						DatabaseTableRange.this.tableName = value;
						return true;
					}
					case 1: {
						DatabaseTableRange.this.tableType = CommandType.parse(value);
						return true;
					}
					case 2: {
						DatabaseTableRange.this.databaseName = value;
						return true;
					}
					case 3: {
						DatabaseTableRange.this.numFormat = value;
						return true;
					}
					case 4: {
						DatabaseTableRange.this.numLetterSync = XmlElementBase.parseBooleanByte(value);
						return true;
					}
					case 5: {
						DatabaseTableRange.this.value = XmlElementBase.parseUnsignedLong(value);
						return true;
					}
				}
				return false;
			}
		});
		// A self-closing element has no content to walk, so contents stays empty.
		if (reader.isEmptyElement()) {
			return;
		}
		// The element's own name marks where the walk stops: the loop ends at a node of type 15
		// with this name, or when read() returns false.
		String context = reader.getName();
		boolean atElement = false;
		// After a skipped element the reader already stands on the next node, so it is not read again
		while ((atElement && !reader.isEof() || reader.read())
						&& (reader.getNodeType() != 15 || !StringUtil.equals(reader.getName(), context))) {
			// Reset so the next pass calls read(), unless this pass skips an element.
			atElement = false;
			if (reader.getNodeType() == 1) {
				switch (DatabaseTableRange.propertyNames.indexOf(reader.getLocalName())) {
					case 6: {
						HyperlinkElement2 linkElem = new HyperlinkElement2(reader);
						this.contents.addItem(new ElementHolder("connection-resource", (Object) linkElem));
						continue;
					}
					default: {
						// Elements other than connection-resource are skipped whole and dropped,
						// so they are lost on write.
						reader.skip();
						atElement = true;
						continue;
					}
				}
			} else {
				// Only node types 3, 13 and 14 are kept as text; any other non-element node is
				// ignored.
				if (reader.getNodeType() != 3 && reader.getNodeType() != 13 && reader.getNodeType() != 14) {
					continue;
				}
				String text = reader.getValue();
				this.contents.addItem(new ElementHolder("_TEXT", (Object) text));
			}
		}
	}

	public DatabaseTableRange() {
		this.initDefaults();
	}

	private void initDefaults() {
		this.tableType = 0;
		this.numLetterSync = -1;
		// Sentinel paired with the mask check in writeTo.
		this.value = 4294967295L;
		this.contents = new ItemList<ElementHolder>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
		writer.addRelationship(prefix, localName, null);
		writer.setAttribute("text:table-name", this.tableName);
		if (this.tableType != 0) {
			writer.setAttribute("text:table-type", CommandType.toValue(this.tableType));
		}
		if (this.databaseName != null) {
			writer.setAttribute("text:database-name", this.databaseName);
		}
		if (this.numFormat != null) {
			writer.setAttribute("style:num-format", this.numFormat);
		}
		if (this.numLetterSync != -1) {
			writer.setAttribute("style:num-letter-sync", (this.numLetterSync == 1) ? "true" : "false");
		}
		// Masks to the low 32 bits, so 4294967295, or any value with all those bits set, is left
		// out; 42 is written as 42.
		if ((this.value & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
			writer.setAttribute("text:value", ValueConverter.formatLong(this.value));
		}
		Iterator<ElementHolder> en = this.contents.getIterator();
		try {
			while (en.hasNext()) {
				ElementHolder holder = en.next();
				// Holders are dispatched by tag: connection-resource is written as an element
				// under the form prefix, and _TEXT as raw text through writeString. Any other tag
				// is passed over.
				switch (DatabaseTableRange.propertyNames.indexOf(holder.getName())) {
					case 6: {
						((HyperlinkElement2) holder.getTarget()).writeTo("form", writer, holder.getName());
						continue;
					}
					case 7: {
						writer.writeString((String) holder.getTarget());
						continue;
					}
				}
			}
		} finally {
			if (TypeUtil.isAssignable(en, Disposable.class)) {
				((Disposable) en).dispose();
			}
		}
		writer.endElement();
	}
}
