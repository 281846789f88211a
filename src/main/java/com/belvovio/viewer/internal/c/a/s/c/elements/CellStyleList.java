package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * <div class="ru"> Класс, описывающий список стилей ячеек. </div>
 * <div class="en"> Class description for cellStyleList. </div>
 */
public class CellStyleList extends XmlElementBase {
	/**
	 * Holds an unsigned 32-bit count in a long. 0xFFFFFFFF marks it as unset, and writeTo then
	 * leaves out the count attribute.
	 */
	private long count;
	private com.belvovio.viewer.internal.c.a.connector.collections.ItemList<CellStyle> cellStyles;

	private static final StringIndexMap attributeNames = new StringIndexMap("count",
			"cellStyle");

	public CellStyleList(final XmlReader reader) {
		initFields();
		this.parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (attributeNames.indexOf(name)) {
				case 0:
					count = XmlElementBase.parseUnsignedLong(value);
					return true;
				default:
					return false;
				}
			}
		});

		// The outer reader is positioned on the current child element.
		this.parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader child) {
				// The child is matched by name through the same map as the attributes. Only index
				// 1 ("cellStyle") is accepted, and any other child makes the handler return false.
				switch (attributeNames.indexOf(reader.localName())) {
				case 1: {
					CellStyle cellStyle = new CellStyle(reader);
					// Styles are kept in document order and written back in that order.
					cellStyles.addItem(cellStyle);
					return true;
				}
				default:
					return false;
				}
			}
		});
	}

	/**
	 * <div class="ru"> Инициализирует экземпляр с полями, заданными по умолчанию. </div>
	 * <div class="en"> Initialize a new instance of the <see cref="CellStyleList"> class with default values. </div>
	 */
	public CellStyleList() {
		this.initFields();
	}

	private void initFields() {
		// Unset sentinel for count, checked in writeTo.
		this.count = 0xFFFFFFFFL;
		this.cellStyles = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<CellStyle>();
	}

	/**
	 * <div class="ru"> Запись элемента в XML.</div>
	 * <div class="en"> Writes the element to XML. </div>
	 * 
	 * @param prefix
	 *            <div class="ru"> Префикс XML-элемента, в котором описывается класс.</div>
	 * <div class="en"> Prefix XML-element, that describes the class. </div>
	 * 
	 * @param writer
	 *            <div class="ru"> Класс XML-записи. </div>
	 * <div class="en"> XML writer. </div>
	 * 
	 * @param name
	 *            <div class="ru"> Имя XML-элемента, в котором описывается класс.</div>
	 * <div class="en"> Name of XML-element, that describes the class. </div>
	 */
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
		writer.addRelationship(prefix, name, null);
		// Only the low 32 bits are compared. Any stored value whose low 32 bits are all ones, such
		// as 0x1FFFFFFFF, counts as unset and is not written.
		if ((this.count & 0xFFFFFFFFL) != 0xFFFFFFFFL)
			writer.setAttribute("count", ValueConverter
					.formatUnsignedLong(this.count));

		// The iterator is disposed in the finally block when it is Disposable, so it is released
		// even if writing a style throws.
		Iterator iterator = cellStyles.iterator();
		try {
			while (iterator.hasNext()) {
				((CellStyle) iterator.next()).writeTo("ssml", writer, "cellStyle");
			}
		} finally {
			if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		writer.endElement();
	}
}
