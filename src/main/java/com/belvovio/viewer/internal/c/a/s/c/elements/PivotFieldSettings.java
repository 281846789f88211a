/*
 * Reads and writes a settings element made of a subtotal function, three label flags and an
 * optional dataRefs child. Parsing handles attributes first and then the one recognised child.
 * writeTo leaves out each attribute that still holds its default, so a newly built instance writes
 * an element with no attributes.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.xml3.ValueConverter;

public class PivotFieldSettings extends XmlElementBase {
  private int subtotalFunction;
  private boolean showLeftLabels;
  private boolean showTopLabels;
  private boolean showLink;
  private DataReferenceList dataReferences;
  /**
   * Resolved from the name "sum" once, when the class loads. initDefaults uses it as the starting
   * function, and writeTo compares against it to decide whether to write the function attribute.
   */
  public static final int DEFAULT_FUNCTION = AggregateFunction.parseValue("sum");
  /**
   * Positions 0 to 3 are attribute names and position 4 is the dataRefs child, matching the case
   * numbers in the two handlers.
   */
  private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap("function", "leftLabels", "topLabels", "link", "dataRefs");
  
  public PivotFieldSettings(XmlReader reader) {
    initDefaults();
    parseAttributes(reader, new AttributeHandler() {
      @Override public boolean handleAttribute(String name, String value) {
        switch (ATTRIBUTE_KEYS.indexOf(name)) {
          case 0:  // function
            subtotalFunction = AggregateFunction.parseValue(value);
            return true;
          case 1:  // leftLabels
            showLeftLabels = ValueConverter.parseBoolean(value);
            return true;
          case 2:  // topLabels
            showTopLabels = ValueConverter.parseBoolean(value);
            return true;
          case 3:  // link
            showLink = ValueConverter.parseBoolean(value);
            return true;
          default:
            return false;
        }
      }
    });
    // Only dataRefs is accepted here; without it dataReferences stays null and nothing is written
    // for it.
    parseChildren(reader, new ChildHandler() {
      @Override public boolean handleChild(XmlReader child) {
        switch (ATTRIBUTE_KEYS.indexOf(reader.getLocalName())) {
          case 4:  // dataRefs
            dataReferences = new DataReferenceList(reader);
            return true;
          default:
            return false;
        }
      }
    });
  }
  
  public PivotFieldSettings() {
    initDefaults();
  }
  
  private void initDefaults() {
    subtotalFunction = DEFAULT_FUNCTION;
    showLeftLabels = false;
    showTopLabels = false;
    showLink = false;
  }
  
  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
    writer.addRelationship(prefix, localName, null);
    // For example, a parsed function of "sum" equals DEFAULT_FUNCTION and is left out, while any
    // other parsed function is written.
    if (subtotalFunction != DEFAULT_FUNCTION) {
      writer.setAttribute("function", AggregateFunction.formatValue(subtotalFunction));
    }
    // The three flags default to false and are written, as "1", only when true.
    if (showLeftLabels) {
      writer.setAttribute("leftLabels", showLeftLabels ? "1" : "0");
    }
    if (showTopLabels) {
      writer.setAttribute("topLabels", showTopLabels ? "1" : "0");
    }
    if (showLink) {
      writer.setAttribute("link", showLink ? "1" : "0");
    }
    if (dataReferences != null) {
      dataReferences.writeTo("ssml", writer, "dataRefs");
    }
    writer.writeEndElement();
  }
}
