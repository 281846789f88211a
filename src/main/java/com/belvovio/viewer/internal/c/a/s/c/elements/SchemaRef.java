/*
 * Holds a single ds:uri attribute value, read from an element with no children and written back
 * the same way; the getter and setter expose it directly.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SchemaRef extends XmlElementBase {
   private String uri;
   private static final StringIndexMap attributeNames = new StringIndexMap("ds:uri");

   public SchemaRef(XmlReader reader) {
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            switch(SchemaRef.attributeNames.indexOf(name)) {
            case 0:
               // Only ds:uri is kept; any other attribute name returns false as not handled.
               SchemaRef.this.uri = value;
               break;
            default:
               return false;
            }

            return true;
         }
      });
      this.parseEmpty(reader);
   }

   public SchemaRef() {
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(prefix, localName, null);
      // The value is set with no null check, so it is passed on even when never assigned.
      writer.setAttribute("ds:uri", this.uri);
      writer.endElement();
   }

   public final String getUri() {
      return this.uri;
   }

   public final void setUri(String uri) {
      this.uri = uri;
   }
}
