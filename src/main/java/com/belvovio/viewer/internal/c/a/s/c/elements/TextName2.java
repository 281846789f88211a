/*
 * Holds one string read from the text:name attribute and written back under the same name; any
 * other attribute makes the handler return false.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextName2 extends XmlElementBase {
   private String name;
   private static final StringIndexMap NAME_KEY = new StringIndexMap(new String[]{"text:name"});

   public TextName2(XmlReader reader) {
      this.parseAttributes(reader, new AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            switch(TextName2.NAME_KEY.indexOf(name)) {
            case 0:
               TextName2.this.name = value;
               return true;
            default:
               return false;
            }
         }
      });
      this.parseEmpty(reader);
   }

   public TextName2() {
   }

   @Override
   public void writeTo(String nsPrefix, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(nsPrefix, localName, (String)null);
      // There is no null check, so the writer receives whatever name holds, including null when no
      // attribute was read or the empty constructor was used.
      writer.setAttribute("text:name", this.name);
      writer.endElement();
   }
}
