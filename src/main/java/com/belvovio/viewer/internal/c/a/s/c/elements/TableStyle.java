package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Represents table style element.
 */
public class TableStyle extends XmlElementBase {
  /**
   * Table style name
   */
  private String name;
  /**
   * True if this table style should be applied in the pivot table quick style
   * context. False if this table style does not have this property set.
   */
  private boolean pivot;
  /**
   * True if this table style should be used in the table context. False if this
   * table style does not have this property set.
   */
  private boolean table;
  /**
   * Table style element count.
   */
  private long count;
  /**
   * Collection of the table style elements.
   */
  private ItemList<FormattingRule> styleElements;
  /**
   * Attribute and child element names map.
   */
  private final static StringIndexMap attrNames = new StringIndexMap(
    "name",
    "pivot",
    "table",
    "count",
    "tableStyleElement"
    );

  /**
   * Initializes a new instance of the TableStyle class.
   */
  public TableStyle() {
    resetDefaults();
  }

  /**
   * Initializes a new instance of the TableStyle class.
   * 
   * @param reader An xml reader positioned at the table style element.
   */
  public TableStyle(XmlReader reader) {
    // Defaults must come first: absent attributes leave pivot and table true and count at the
    // unset marker.
    resetDefaults();
    parseAttributes(reader, new AttributeHandler() {
      @Override
      public boolean handleAttribute(String name, String value) {
        switch (TableStyle.attrNames.indexOf(name))
        {

          case 0 :
            TableStyle.this.name = value;
            return true;
          case 1 :
            TableStyle.this.pivot = ValueConverter.parseBoolean(value);
            return true;
          case 2 :
            TableStyle.this.table = ValueConverter.parseBoolean(value);
            return true;
          case 3 :
            // Parsed as unsigned into a long, so 4294967295 fits. That value equals the unset
            // marker and is dropped on write.
            TableStyle.this.count = XmlElementBase.parseUnsignedLong(value);
            return true;
        }
        return false;
      }
    });

    // Children are read after the attributes. Only tableStyleElement is kept, in document order.
    parseChildren(reader, new ChildHandler() {
      @Override
      public boolean handleChild(XmlReader childReader) {
        // Indexes 0 to 3 name attributes, so a child element with one of those names is returned
        // as unhandled.
        switch (TableStyle.attrNames.indexOf(reader.getName())) {

          case 4:
            {
              FormattingRule tableElement = new FormattingRule(reader);
              styleElements.addItem(tableElement);
            }
            return true;
        }
        return false;
      }
    });
  }

  /**
   * Resets properties to default values.
   */
  private void resetDefaults() {
    // pivot and table default to true and are written only when false, so an explicit "1" is not
    // echoed back.
    pivot = true;
    table = true;
    // 0xFFFFFFFF marks count as unset. For example, count 5 writes "5", while an unset count
    // writes nothing.
    count = 0xFFFFFFFFL;
    styleElements = new ItemList<FormattingRule>();
  }

  /**
   * Writes element content into specified writer. Writing content includes
   * writing attributes, child elements, and elements natural content.
   * 
   * @param rootName The root element name.
   * @param writer Output XML transitional writer.
   * @param elemName Element name.
   */
  @Override
  public void writeTo(String rootName, TransitionalUriWriter writer,
    String elemName) {
    writer.addRelationship(rootName, elemName, null);
    // The name is written unconditionally.
    writer.setAttribute("name", name);
    if (pivot == false) {
      // Inside this branch the value is always "0".
      writer.setAttribute("pivot", pivot ? "1" : "0");
    }
    if (table == false) {
      writer.setAttribute("table", table ? "1" : "0");
    }
    if ((count & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
      writer.setAttribute("count", ValueConverter.formatLong(count));
    }
    Iterator<FormattingRule> iterator = styleElements.getIterator();
    try {
      while (iterator.hasNext()) {
        FormattingRule tableElement = iterator.next();
        // Elements are written in list order, under the "ssml" root, as tableStyleElement.
        tableElement.writeTo("ssml", writer, "tableStyleElement");
      }
    }
    finally {
      if (TypeUtil.isAssignable(iterator, Disposable.class)) {
        ((Disposable)iterator).dispose();
      }
    }
    writer.writeEndElement();
  }
}
