/*
 * Reads and writes a table element holding two lists, highlighted ranges and operations. Both
 * constructors start with empty lists through reset. The reading constructor matches each child by
 * its local name, so any namespace prefix is ignored, and appends the child to the matching list.
 * writeTo emits all ranges first and then all operations, each under the table prefix, however
 * they were interleaved in the input.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

import static com.belvovio.viewer.internal.c.a.s.c.common.Operators.isAssignable;

public class TableHighlights extends XmlElementBase {
  private ItemList<CellRangeProps> highlightedRanges;
  private ItemList<TableIndexElement> operations;
  private static final StringIndexMap names = new StringIndexMap("highlighted-range", "operation");

  public TableHighlights(XmlReader reader) {
    reset();
    parseChildren(reader, new XmlElementBase.ChildHandler() {
      @Override
      public boolean handleChild(XmlReader current) {
        switch (TableHighlights.names.indexOf(reader.getLocalName())) {
          case 0:
            CellRangeProps range = new CellRangeProps(reader);
            TableHighlights.this.highlightedRanges.addItem(range);
            break;
          case 1:
            TableIndexElement operation = new TableIndexElement(reader);
            TableHighlights.this.operations.addItem(operation);
            break;
          default:
            return false;
        } 
        return true;
      }
    });
  }

  public TableHighlights() {
    reset();
  }

  /**
   * Replaces both lists with new empty ones. It is called only from the constructors, so it always
   * runs before any child is added.
   */
  private void reset() {
    this.highlightedRanges = new ItemList<CellRangeProps>();
    this.operations = new ItemList<TableIndexElement>();
  }

  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
    writer.addRelationship(prefix, name, null);
    // Each loop disposes its iterator in its own finally when that iterator implements Disposable.
    // If writing a range throws, the range iterator is still released, and the operations loop is
    // never reached.
    Iterator<CellRangeProps> iterator = this.highlightedRanges.iterator();
    try {
      while (iterator.hasNext()) {
        CellRangeProps range = iterator.next();
        range.writeTo("table", writer, "highlighted-range");
      } 
    } finally {
      if (isAssignable(iterator, Disposable.class)) {
        ((Disposable)iterator).dispose();
      }
    }
    Iterator<TableIndexElement> iterator1 = this.operations.iterator();
    try {
      while (iterator1.hasNext()) {
        TableIndexElement operation = iterator1.next();
        operation.writeTo("table", writer, "operation");
      } 
    } finally {
      if (isAssignable(iterator1, Disposable.class)) {
        ((Disposable)iterator1).dispose();
      }
    }
    writer.endElement();
  }
}
