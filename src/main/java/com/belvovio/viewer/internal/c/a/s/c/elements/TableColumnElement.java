/*
 * Holds the style attributes of a table column, namely its width, relative width, optimal-width
 * flag and page breaks, and keeps every child element as an ExtensionList3. The constructor parses
 * attributes through a handler, then walks the children itself instead of using parseChildren. The
 * flag and break fields use sentinel values that mean unset, and writeTo emits an attribute only
 * when its field is non-null or differs from that sentinel.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/// <summary>
/// Holds information about the style of a column.
/// </summary>
public class TableColumnElement extends XmlElementBase {
	private String columnWidth;
	private String relColumnWidth;
	/**
	 * Three states: -1 means not given, 1 is written as "true", and any other value is written as
	 * "false".
	 */
	private byte useOptimalWidth;
	/**
	 * 0 means not given and is skipped on write. Other values are indexes from BreakTypeMapper,
	 * while breakAfter uses SectionBreakType instead.
	 */
	private int breakBefore;
	private int breakAfter;
	private ItemList<ExtensionList3> items;

	private final static StringIndexMap attrNames = new StringIndexMap("style:column-width",
			"style:rel-column-width", "style:use-optimal-column-width", "fo:break-before", "fo:break-after");

	public TableColumnElement(XmlReader reader) {
		resetDefaults();

		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String localName, String value) {
				switch (attrNames.indexOf(localName)) {
				case 0:
					TableColumnElement.this.columnWidth = value;
					return true;

				case 1:
					TableColumnElement.this.relColumnWidth = value;
					return true;

				case 2:
					TableColumnElement.this.useOptimalWidth = XmlElementBase.parseBooleanByte(value);
					return true;

				case 3:
					TableColumnElement.this.breakBefore = BreakTypeMapper.indexOfBreakType(value);
					return true;

				case 4:
					TableColumnElement.this.breakAfter = SectionBreakType.indexOf(value);
					return true;
				}

				return false;
			}
		});

		// An empty element has no body, so the child loop is skipped entirely.
		if (reader.isEmptyElement()) {
			return;
		}

		// The element's own name is saved so that its closing node can be recognized, which ends
		// the loop.
		String elementName = reader.getLocalName();

		// A child element's constructor leaves the reader on the next node, so the next read is skipped.
		boolean skipRead = false;
		// The loop stops at end of input, or at a node of type 15 whose local name equals the
		// saved name. When skipRead is set, the reader is already on the next node, so only the
		// end-of-input check runs instead of read().
		while ((skipRead && !reader.isEof() || reader.read())
				&& (reader.getNodeType() != 15 || !StringUtil.equals(reader.getLocalName(), elementName))) {
			skipRead = false;

			// Only nodes of type 1 reach the switch; every other node type is passed over.
			if (reader.getNodeType() == 1) {
				String localName = reader.getLocalName();

				switch (attrNames.indexOf(localName)) {
				// The switch has only a default case, so every child, whatever its name, becomes
				// an ExtensionList3.
				default: {
					ExtensionList3 item = new ExtensionList3(reader);
					this.items.addItem(item);
					skipRead = true;
					continue;
				}
				}
			}
		}
	}

	public TableColumnElement() {
		resetDefaults();
	}

	private void resetDefaults() {
		this.useOptimalWidth = -1;
		this.breakBefore = 0;
		this.breakAfter = 0;
		this.items = new ItemList<ExtensionList3>();
	}

	/** {@inheritDoc} */
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
		writer.addRelationship(prefix, localName, null);

		if (columnWidth != null) {
			writer.setAttribute("style:column-width", this.columnWidth);
		}

		if (relColumnWidth != null) {
			writer.setAttribute("style:rel-column-width", this.relColumnWidth);
		}

		if (useOptimalWidth != -1) {
			writer.setAttribute("style:use-optimal-column-width", useOptimalWidth == 1 ? "true" : "false");
		}

		if (breakBefore != 0) {
			writer.setAttribute("fo:break-before", BreakTypeMapper.toBreakTypeName(this.breakBefore));
		}

		if (breakAfter != 0) {
			writer.setAttribute("fo:break-after", SectionBreakType.nameOf(this.breakAfter));
		}

		{
			Iterator<ExtensionList3> iterator = this.items.getIterator();
			try {
				while (iterator.hasNext()) {
					ExtensionList3 el = iterator.next();
					// Items are written after all attributes, in the order they were read.
					el.writeTo("", writer, "");
				}
			} finally {
				if (TypeUtil.isAssignable(iterator, Disposable.class)) {
					((Disposable) iterator).dispose();
				}
			}
		}

		writer.writeEndElement();
	}

	/**
	 * Gets column width.
	 * 
	 * @return the column width
	 */
	public final String getColumnWidth() {
		return this.columnWidth;
	}

	/**
	 * Sets column width.
	 * 
	 * @param value the column width
	 */
	public final void setColumnWidth(String value) {
		this.columnWidth = value;
	}

}
