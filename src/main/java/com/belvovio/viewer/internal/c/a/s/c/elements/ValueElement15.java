/*
 * Reads and writes an element holding one unsigned numeric value. The reading constructor looks
 * for an attribute named "w_Val", parses it with parseUnsignedLong and consumes the empty element.
 * writeTo always emits the value as w:val.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ValueElement15 extends XmlElementBase {
  /**
   * Stays 0 when the attribute is absent or the no-argument constructor is used. writeTo still
   * writes it in that case, since it has no unset marker.
   */
  private long value;
  private static final StringIndexMap names = new StringIndexMap("w_Val");

  public ValueElement15(XmlReader reader) {
    parseAttributes(reader, new XmlElementBase.AttributeHandler() {
      @Override
      public boolean handleAttribute(String name, String value) {
        switch (ValueElement15.names.indexOf(name)) {
          case 0:
            ValueElement15.this.value = XmlElementBase.parseUnsignedLong(value);
            return true;
        } 
        return false;
      }
    });
    parseEmpty(reader);
  }

  public ValueElement15() {
  }

  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
    writer.addRelationship(prefix, name, null);
    writer.setAttribute("w:val", ValueConverter.formatLong(this.value));
    writer.endElement();
  }
}
