/*
 * Represents an element that carries no data. Reading only consumes the empty element, and writing
 * emits a start and an immediate end under the given prefix and name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class EmptyElement8 extends XmlElementBase {
   public EmptyElement8(XmlReader reader) {
      this.parseEmpty(reader);
   }

   public EmptyElement8() {
   }

   @Override
   public void writeTo(String nsPrefix, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(nsPrefix, localName, (String)null);
      writer.endElement();
   }
}
