/*
 * Wraps an element whose only content is a ref attribute, which the XmlReader constructor reads
 * and writeTo writes back.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ReferenceElement extends XmlElementBase {
  private String reference;
  private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap("ref");
  
  public ReferenceElement(XmlReader reader) {
    parseAttributes(reader, new AttributeHandler() {
      @Override public boolean handleAttribute(String name, String value) {
        switch (ATTRIBUTE_KEYS.indexOf(name)) {
          case 0:  // ref
            reference = value;
            return true;
          default:
            return false;
        }
      }
    });
    // parseEmpty runs after the attribute pass; this element reads no child content.
    parseEmpty(reader);
  }
  
  public ReferenceElement() {
  }
  
  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
    writer.addRelationship(prefix, localName, null);
    // ref is set with no null or default check, unlike the optional attributes in the other
    // elements.
    writer.setAttribute("ref", reference);
    writer.writeEndElement();
  }
  
  public final String getReference() {
    return reference;
  }
}
