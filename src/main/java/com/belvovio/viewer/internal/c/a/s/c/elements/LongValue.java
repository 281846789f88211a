/*
 * Holds one long value read from the m:val attribute and written back to it. The value stays 0
 * when the attribute is missing or the no-argument constructor is used. writeTo always emits
 * m:val, even for 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class LongValue extends XmlElementBase {
   private long value;
   private static final StringIndexMap VAL_KEY;

   public LongValue(XmlReader reader) {
      this.parseAttributes(reader, new AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            switch(LongValue.VAL_KEY.indexOf(name)) {
            case 0:
               // Parsed by the base class's unsigned-long helper and stored in a plain Java long.
               LongValue.this.value = XmlElementBase.parseUnsignedLong(value);
               return true;
            default:
               return false;
            }
         }
      });
      this.parseEmpty(reader);
   }

   public LongValue() {
   }

   @Override
   public void writeTo(String nsPrefix, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(nsPrefix, localName, (String)null);
      writer.setAttribute("m:val", ValueConverter.formatLong(this.value));
      writer.endElement();
   }

   public final long getValue() {
      return this.value;
   }

   public final void setValue(long value) {
      this.value = value;
   }

   static {
      // This is a single-entry table, so only the exact name m:val reaches case 0.
      VAL_KEY = new StringIndexMap(new String[]{"m:val"});
   }
}
