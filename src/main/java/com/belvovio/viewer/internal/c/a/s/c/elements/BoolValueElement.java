/*
 * Reads and writes an element whose single "val" attribute holds a boolean flag that defaults to
 * true. The reader constructor resets that default, takes the attributes and then calls
 * parseEmpty. writeTo emits the element and adds val only when the flag differs from the default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class BoolValueElement extends XmlElementBase {
   private boolean flag;
   private static final StringIndexMap attributeIndex = new StringIndexMap("val");

   public BoolValueElement(XmlReader reader) {
      this.resetDefaults();
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            switch(BoolValueElement.attributeIndex.indexOf(name)) {
            case 0:
               BoolValueElement.this.flag = ValueConverter.parseBoolean(value);
               return true;
            default:
               return false;
            }
         }
      });
      this.parseEmpty(reader);
   }

   public BoolValueElement() {
      this.resetDefaults();
   }

   /**
    * Runs before attribute parsing, so a missing val attribute leaves the flag true.
    */
   private void resetDefaults() {
      this.flag = true;
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(prefix, localName, null);
      // Only a false flag reaches this line, so the value written is always "0"; a true flag
      // produces no attribute.
      if (!this.flag) {
         writer.setAttribute("val", this.flag ? "1" : "0");
      }

      writer.endElement();
   }
}
