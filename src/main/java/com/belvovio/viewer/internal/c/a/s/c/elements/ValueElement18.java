/*
 * Holds one enumerated val attribute as an Edge code, defaulting to the code for "r". The
 * attribute is written only when the value differs from that default, so an element read with
 * val="r" is written back with no attribute.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ValueElement18 extends XmlElementBase  {
   /**
    * Holds a code from Edge.parse, converted back to text with Edge.format.
    */
   private int value;

   public ValueElement18(XmlReader reader) {
      this.initDefaults();
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            switch(ATTRIBUTE_KEYS.indexOf(name)) {
            case 0:
               ValueElement18.this.value = Edge.parse(value);
               return true;
            default:
               return false;
            }
         }
      });
      this.parseEmpty(reader);
   }

   public ValueElement18() {
      this.initDefaults();
   }

   private void initDefaults() {
      this.value = DEFAULT_VALUE;
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(prefix, localName, (String)null);
      if (this.value != DEFAULT_VALUE) {
         writer.setAttribute("val", Edge.format(this.value));
      }

      writer.endElement();
   }

   public final int getValue() {
      return this.value;
   }

   public final void setValue(int value) {
      this.value = value;
   }
   public static final int DEFAULT_VALUE;
   private static final StringIndexMap ATTRIBUTE_KEYS;

   static {
      // Set before any instance is built, so initDefaults and writeTo compare against a fixed
      // code.
      DEFAULT_VALUE = Edge.parse("r");
      ATTRIBUTE_KEYS = new StringIndexMap("val");
   }
}
