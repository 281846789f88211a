/*
 * Represents an element with no attributes or content of its own: reading passes the element to
 * parseEmpty and keeps nothing, and writing emits only the opening and closing of the named
 * element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DefaultElement2 extends XmlElementBase {
  public DefaultElement2(XmlReader reader) {
    parseEmpty(reader);
  }

  public DefaultElement2() {
  }

  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
    writer.addRelationship(prefix, name, null);
    writer.writeEndElement();
  }

}
