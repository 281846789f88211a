/*
 * A concrete NamespaceDeclarations with no state of its own; both constructors only reach the
 * base.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.XmlReader;

public class DefaultXmlElement extends NamespaceDeclarations {
   public DefaultXmlElement(XmlReader reader) {
      super(reader);
   }

   public DefaultXmlElement() {
   }
}
