/*
 * Holds the "r" attribute of an otherwise empty element as a plain string. The string is either
 * read from an XmlReader or left for the caller to supply, and writeTo writes it back.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class CellReferenceElement extends XmlElementBase {
   private String reference;
   private static final StringIndexMap attributeIndex = new StringIndexMap("r");

   public CellReferenceElement(XmlReader reader) {
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            switch(CellReferenceElement.attributeIndex.indexOf(name)) {
            case 0:
               // The value is kept exactly as given, with no parsing; without an r attribute the
               // field stays null.
               CellReferenceElement.this.reference = value;
               return true;
            default:
               return false;
            }
         }
      });
      this.parseEmpty(reader);
   }

   public CellReferenceElement() {
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(prefix, localName, null);
      // Written on every call with no null check, so an unset reference is passed as null.
      writer.setAttribute("r", this.reference);
      writer.endElement();
   }
}
