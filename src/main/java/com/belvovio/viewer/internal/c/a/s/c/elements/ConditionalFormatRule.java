package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Formatting rule is used to decide when particular formatting is applied to
 * group of cells.
 */
public class ConditionalFormatRule extends XmlElementBase {
  /**
   * Conditional format type.
   */
  private String type;
  /**
   * Priority.
   */
  private long priority;
  /**
   * Attributes names map.
   */
  private static final StringIndexMap attrNames = new StringIndexMap(new String[] {"type", "pri"});

  /**
   * Initializes a new instance of the ConditionalFormatRule class.
   */
  public ConditionalFormatRule() {
  }

  /**
   * Initializes a new instance of the ConditionalFormatRule class.
   * 
   * @param reader The {@link XmlReader}.
   */
  public ConditionalFormatRule(XmlReader reader) {
    parseAttributes(reader, new AttributeHandler() {
      @Override
      public boolean handleAttribute(String name, String value) {
        switch (ConditionalFormatRule.attrNames.indexOf(name))
        {

          case 0 :
            ConditionalFormatRule.this.type = value;
            return true;
          case 1 :
            // pri is parsed as unsigned into a long. It stays 0 when the attribute is absent.
            ConditionalFormatRule.this.priority = XmlElementBase
              .parseUnsignedLong(value);
            return true;
        }
        return false;
      }
    });

    // The element's content is not read; only attributes are kept.
    parseEmpty(reader);
  }

  /**
   * Writes current {@link ConditionalFormatRule}.
   * 
   * @param rootName A string that contains the name of the root of the
   * new element.
   * @param writer Writer.
   * @param elemName A string that contains the "localName" element.
   */
  @Override
  public void writeTo(String rootName, TransitionalUriWriter writer,
    String elemName) {
    writer.addRelationship(rootName, elemName, null);
    // type and pri are always written. A rule built with the default constructor writes pri "0".
    writer.setAttribute("type", type);
    writer.setAttribute("pri", ValueConverter.formatLong(priority));
    writer.writeEndElement();
  }
}
