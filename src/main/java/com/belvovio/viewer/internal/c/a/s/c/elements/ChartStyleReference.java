/*
 * Reads and writes an element that carries the single attribute "chart:style-name" under the
 * prefix and local name the caller passes. Any other attribute is reported as unhandled, and the
 * attribute is written back only when one was read.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartStyleReference extends XmlElementBase {
   private String styleName;
   private static final StringIndexMap STYLE_NAME_ATTR = new StringIndexMap("chart:style-name");

   public ChartStyleReference(XmlReader reader) {
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            switch(ChartStyleReference.STYLE_NAME_ATTR.indexOf(name)) {
            case 0:
               ChartStyleReference.this.styleName = value;
               return true;
            default:
               return false;
            }
         }
      });
      this.parseEmpty(reader);
   }

   public ChartStyleReference() {
   }

   @Override
   public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
      writer.addRelationship(prefix, localName, (String)null);
      // A null value means the attribute was absent on input, so it is left out rather than
      // written as an empty value.
      if (this.styleName != null) {
         writer.setAttribute("chart:style-name", this.styleName);
      }

      writer.writeEndElement();
   }
}
