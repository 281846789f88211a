/*
 * Holds a number style code and an optional calendar name, read from attributes and written back
 * onto an element with no children.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NumberStyle extends XmlElementBase {
   private int style;
   private String calendar;
   /**
    * Set once in the static block by parsing "short", and used both as the initial style and as
    * the value writeTo leaves out.
    */
   public static final int defaultStyle;
   private static final StringIndexMap attributeNames;

   public NumberStyle(XmlReader reader) {
      this.resetFields();
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            switch(NumberStyle.attributeNames.indexOf(name)) {
            case 0:
               NumberStyle.this.style = SizeModeMap2.parse(value);
               break;
            case 1:
               NumberStyle.this.calendar = value;
               break;
            default:
               return false;
            }

            return true;
         }
      });
      this.parseEmpty(reader);
   }

   public NumberStyle() {
      this.resetFields();
   }

   private void resetFields() {
      this.style = defaultStyle;
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(prefix, localName, null);
      // A style equal to the default is omitted: reading number:style="short" gives defaultStyle,
      // so nothing is written for it.
      if (this.style != defaultStyle) {
         writer.setAttribute("number:style", SizeModeMap2.format(this.style));
      }

      if (this.calendar != null) {
         String existingPrefix = writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0");
         // When the data-style namespace has no prefix yet, a declaration is written before the
         // calendar attribute that needs it.
         if (existingPrefix == null) {
            writer.writeRelationship("xmlns", "odfnum", null, "urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0");
         }

         writer.setAttribute("number:calendar", this.calendar);
      }

      writer.endElement();
   }

   static {
      // The static block runs before any instance exists, so resetFields always sees the computed
      // default.
      defaultStyle = SizeModeMap2.parse("short");
      attributeNames = new StringIndexMap("number:style", "number:calendar");
   }
}
