/*
 * Reads and writes a table's column list: an optional count attribute and a sequence of
 * tableColumn children kept in an ItemList. Both constructors call resetDefaults, which sets count
 * to the unsigned 32-bit maximum and creates the list before any children are appended. count is
 * stored apart from the list, so addColumn does not change it and callers use setCount to keep the
 * two in step.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Open Xml table columns list
 *
 */
public class TableColumns extends XmlElementBase {
  private long count;
  private ItemList<TableColumn> tableColumns;
  /**
   * Index 0 is the count attribute and index 1 is the tableColumn child element.
   */
  private static final StringIndexMap childNames = new StringIndexMap(new String[]{"count",
      "tableColumn"});

  public TableColumns(XmlReader reader) {
    this.resetDefaults();
    this.parseAttributes(
      reader,
      new XmlElementBase.AttributeHandler() {
        @Override
        public boolean handleAttribute(String name, String value) {
          switch (TableColumns.childNames.indexOf(name)) {
            case 0:
              count = parseUnsignedLong(value);
              return true;
            default:
              return false;
          }
        }
      });
    this.parseChildren(
      reader,
      new XmlElementBase.ChildHandler() {
        @Override
        public boolean handleChild(XmlReader child) {
          switch (TableColumns.childNames.indexOf(reader.getLocalName())) {
            case 1:
              TableColumn column = new TableColumn(reader);
              tableColumns.addItem(column);
              return true;
            default:
              return false;
          }
        }
      });
  }

  public TableColumns() {
    this.resetDefaults();
  }

  private void resetDefaults() {
    // 4294967295 is the largest unsigned 32-bit value and marks count as unset here, and writeTo
    // leaves the attribute out for it.
    this.count = 4294967295L;
    this.tableColumns = new ItemList<>();
  }

  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
    writer.addRelationship(prefix, elementName, null);
    // For example, after setCount(3) the output has count="3", while with no count read or set no
    // count attribute is written.
    if ((count & 0xffffffffl) != 4294967295l) {
      writer.setAttribute(
        "count",
        ValueConverter.formatUInt32(
          count));
    }
    // Columns are written in the order they were read or added, and a disposable iterator is
    // released in finally even if a write throws.
    Iterator iterator = tableColumns.createIterator();
    try {
      while (iterator.hasNext()) {
        ((TableColumn) iterator.next()).writeTo("ssml", writer, "tableColumn");
      }
    } finally {
      if (TypeUtil.isAssignable(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }
    writer.endElement();
  }

  /**
   * Appends an empty column to the end of the list and returns it for the caller to fill.
   */
  public final TableColumn addColumn() {
    TableColumn column = new TableColumn();
    tableColumns.addItem(column);
    return column;
  }

  public final void setCount(long count) {
    this.count = count;
  }
}
