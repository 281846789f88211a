/*
 * Holds a single val attribute as an integer code from ValueModeEnum, read from an element with no
 * children and written back only when it differs from the default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ValueElement extends XmlElementBase {
   private int value;
   /**
    * Computed in the static block by parsing "one"; it is the starting value and the value writeTo
    * omits.
    */
   public static final int defaultValue;
   private static final StringIndexMap attributeNames;

   public ValueElement(XmlReader reader) {
      this.resetDefaults();
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            switch(ValueElement.attributeNames.indexOf(name)) {
            case 0:
               ValueElement.this.value = ValueModeEnum.parse(value);
               break;
            default:
               return false;
            }

            return true;
         }
      });
      this.parseEmpty(reader);
   }

   public ValueElement() {
      this.resetDefaults();
   }

   private void resetDefaults() {
      // Both constructors run this before any attribute is read.
      this.value = defaultValue;
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(prefix, localName, null);
      // For example, reading val="one" stores defaultValue, so a later write emits no val
      // attribute.
      if (this.value != defaultValue) {
         writer.setAttribute("val", ValueModeEnum.format(this.value));
      }

      writer.endElement();
   }

   public final int getValue() {
      return this.value;
   }

   static {
      defaultValue = ValueModeEnum.parse("one");
      attributeNames = new StringIndexMap("val");
   }
}
