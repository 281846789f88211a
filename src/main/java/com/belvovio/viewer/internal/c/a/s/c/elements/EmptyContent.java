/*
 * Represents an element with no attributes or children: reading it only calls parseEmpty, and
 * writing it emits just the relationship call and the end element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class EmptyContent extends XmlElementBase {
   public EmptyContent(XmlReader reader) {
      this.parseEmpty(reader);
   }

   public EmptyContent() {
   }

   @Override
   public void writeTo(String namespaceUri, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(namespaceUri, localName, (String)null);
      writer.writeEndElement();
   }

}
