/*
 * Models a table row that reads its repeat count, style names and visibility from attributes and
 * its cells from table-cell and covered-table-cell children. Both cell kinds are kept in one
 * ordered list, each wrapped in an ElementHolder whose name drives the dispatch in writeTo, so
 * parsed and added cells are written in the order they were collected. writeTo emits attributes
 * only when they differ from the defaults set in initFields, then the cells, then closes the
 * element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.formats.common.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/*
Table row element with table-cell and covered-table-cell children and the
table:number-rows-repeated (default 1), table:style-name,
table:default-cell-style-name and table:visibility attributes.
*/
public class TableRow2 extends XmlElementBase {
	/**
	 * Unsigned 32-bit repeat count held in a long; it is 1 when the attribute is absent.
	 */
	private long rowsRepeated;
	private String styleName;
	private String defaultCellStyleName;
	/**
	 * Code from VisibilityEnum, compared with visibleDefault to decide whether to write it.
	 */
	private int visibility;
	private ItemList<ElementHolder> cells;
	public static final int visibleDefault = VisibilityEnum.parse("visible");

	/**
	 * Indices 0 to 3 are attribute names and 4 and 5 are the cell element names; the parse, write
	 * and addChild switches all rely on 4 and 5.
	 */
	private static final StringIndexMap childNames = new StringIndexMap(
		"table:number-rows-repeated",
		"table:style-name",
		"table:default-cell-style-name",
		"table:visibility",
		"table-cell",
		"covered-table-cell");

	public TableRow2(XmlReader reader) {
		initFields();

		// Attributes
		this.parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (TableRow2.childNames.indexOf(name)) {
					case 0:
						rowsRepeated = parseUnsignedLong(value);
						return true;
					case 1:
						styleName = value;
						return true;
					case 2:
						defaultCellStyleName = value;
						return true;
					case 3:
						visibility = VisibilityEnum.parse(value);
						return true;
					default:
						return false;
				}
			}
		});

		// Children
		this.parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader childReader) {
				// Each holder gets the literal name matching its case, and writeTo looks that name
				// up again to choose the cast.
				switch (TableRow2.childNames.indexOf(reader.getName())) {
					case 4:
						TableCell2 tableCell = new TableCell2(reader);
						cells.addItem(new ElementHolder("table-cell", tableCell));
						break;
					case 5:
						TableCell4 coveredCell = new TableCell4(reader);
						cells.addItem(new ElementHolder("covered-table-cell", coveredCell));
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	public TableRow2() {
		initFields();
	}

	/**
	 * Must run before parsing: absent attributes keep these defaults, and parsed cells are added
	 * to this list.
	 */
	private void initFields() {
		this.rowsRepeated = 1L;
		this.visibility = visibleDefault;
		this.cells = new ItemList<>();
	}

	@Override
	public void writeTo(String currentNs, TransitionalUriWriter writer, String name) {
		writer.addRelationship(currentNs, name, null);

		// Attributes
		if ((this.rowsRepeated & 0xFFFFFFFFL) != 1L)
			writer.setAttribute(
				"table:number-rows-repeated",
				ValueConverter.toUnsignedString(this.rowsRepeated));
		if (this.styleName != null)
			writer.setAttribute("table:style-name", this.styleName);
		if (this.defaultCellStyleName != null)
			writer.setAttribute("table:default-cell-style-name", this.defaultCellStyleName);
		if (this.visibility != visibleDefault)
			writer.setAttribute("table:visibility", VisibilityEnum.format(this.visibility));

		// Children
		Iterator iterator = this.cells.createIterator();
		try {
			while (iterator.hasNext()) {
				ElementHolder child = (ElementHolder) iterator.next();
				// A holder whose name is neither cell name is skipped without output.
				switch (childNames.indexOf(child.getName())) {
					case 4:
						((TableCell2) child.getTarget()).writeTo("table", writer, child.getName());
						continue;
					case 5:
						((TableCell4) child.getTarget()).writeTo("table", writer, child.getName());
						continue;
					default:
						continue;
				}
			}
		} finally {
			// Disposes the iterator when it is Disposable, even if writing a cell throws.
			if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		writer.finishElement();
	}

	// Child element properties
	public final ElementHolder addChild(String name) {
		ElementHolder child;
		switch (childNames.indexOf(name)) {
			case 4:
				child = new ElementHolder("table-cell", new TableCell2());
				break;
			case 5:
				child = new ElementHolder("covered-table-cell", new TableCell4());
				break;
			// unexpected child
			default:
				throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
		}
		this.cells.addItem(child);
		return child;
	}

	// Attributes
	/// 
	/// Gets the table:style-name attribute.
	///
	public final String getStyleName() {
		return this.styleName;
	}

	/// 
	/// Sets the table:style-name attribute.
	///
	public final void setStyleName(String value) {
		this.styleName = value;
	}

	/// 
	/// Gets the table:default-cell-style-name attribute.
	///
	public final String getDefaultCellStyleName() {
		return this.defaultCellStyleName;
	}

	// Arrays
	/// 
	/// Gets the list of child table-cell and covered-table-cell elements.
	///
	public final ItemList<ElementHolder> getCells() {
		// Returns the list itself, so items added or removed through it change what writeTo emits.
		return this.cells;
	}
}
