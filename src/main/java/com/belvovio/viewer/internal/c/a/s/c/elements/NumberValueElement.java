/*
 * Reads a single "val" attribute as a byte code through LineDashMapper and writes it back as an
 * empty element through a TransitionalUriWriter, with -1 standing for an absent value.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NumberValueElement extends XmlElementBase {
   /**
    * -1 means no value was given; setValue can put -1 back to make writeTo omit the attribute.
    */
   private byte value;
   private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap("val");

   public NumberValueElement(XmlReader reader) {
      this.init();
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            switch (NumberValueElement.ATTRIBUTE_KEYS.indexOf(name)) {
               case 0:
                  NumberValueElement.this.value = LineDashMapper.parseDash(value);
                  return true;
               default:
                  return false;
            }
         }
      });
      this.parseEmpty(reader);
   }

   public NumberValueElement() {
      this.init();
   }

   private void init() {
      this.value = -1;
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
      writer.addRelationship(prefix, name, null);
      // Only a value other than -1 is formatted with LineDashMapper.formatDash, so an element
      // without a value is written with no attributes.
      if (this.value != -1) {
         writer.setAttribute("val", LineDashMapper.formatDash(this.value));
      }

      writer.writeEndElement();
   }

   public final byte getValue() {
      return this.value;
   }

   public final void setValue(byte value) {
      this.value = value;
   }
}
