package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Filter list of the AutoFilterColumn element.
 */
public class FilterList extends XmlElementBase {
  /**
   * A collection of the filters.
   */
  private ItemList<ElementHolder> filters;
  /**
   * Child element names map.
   */
  private final static StringIndexMap attrNames = new StringIndexMap(
    "filter-and", "filter-condition");

  /**
   * Initializes a new instance of the FilterList class.
   */
  public FilterList() {
    resetDefaults();
  }

  /**
   * Initializes a new instance of the FilterList class.
   * 
   * @param reader an {@link XmlReader} positioned at the
   * filter column element.
   */
  public FilterList(XmlReader reader) {
    resetDefaults();
    // Both kinds of child are kept in one list in document order. The holder's name records which
    // kind each entry is.
    parseChildren(reader, new ChildHandler() {
      @Override
      public boolean handleChild(XmlReader childReader) {
        // Any other child name is returned as unhandled.
        switch (FilterList.attrNames.indexOf(reader.getLocalName()))
        {

          case 0 :
            // filter-and
            FilterList2 filter = new FilterList2(reader);
            filters.addItem(new ElementHolder("filter-and", filter));
            break;
          case 1 :
            // filter-condition
            TableCondition filter2 = new TableCondition(reader);
            filters.addItem(new ElementHolder("filter-condition",
              filter2));
            break;
          default :
            return false;
        }
        return true;
      }
    });
  }

  /**
   * Reset attributes to default values.
   */
  private void resetDefaults() {
    filters = new ItemList<ElementHolder>();
  }

  /**
   * Writes the current {@link FilterList} to the specified writer.
   * 
   * @param rootName The root element name.
   * @param writer The {@link TransitionalUriWriter}.
   * @param elemName The element name.
   */
  @Override
  public void writeTo(String rootName, TransitionalUriWriter writer,
    String elemName) {
    writer.addRelationship(rootName, elemName, null);
    Iterator<ElementHolder> iterator = filters.getIterator();
    try {
      while (iterator.hasNext()) {
        ElementHolder filter = iterator.next();
        // The cast for each entry must match its holder name as stored by the constructor. An
        // entry with any other name writes nothing.
        switch (FilterList.attrNames.indexOf(filter.getName()))
        {

          case 0 :
            // filter-and
            FilterList2 filter2 = (FilterList2)filter.getTarget();
            // Written under the "table" root, with the stored name as the element name.
            filter2.writeTo("table", writer, filter.getName());
            break;
          case 1 :
            // filter-condition
            TableCondition filter3 = (TableCondition)filter.getTarget();
            filter3.writeTo("table", writer, filter.getName());
            break;
        }
      }
    }
    finally {
      // The iterator is disposed even if a child write throws.
      if (TypeUtil.isAssignable(iterator, Disposable.class)) {
        ((Disposable)iterator).dispose();
      }
    }
    writer.writeEndElement();
  }
}
