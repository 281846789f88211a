/*
 * Holds one int code read from the m:val attribute through AlignmentType2.parse and written back
 * through AlignmentType2.format. initDefaults sets the code to 0 before any attribute is read, so
 * an element without m:val keeps 0. writeTo emits m:val unconditionally, formatting whatever code
 * is stored.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class MathValue2 extends XmlElementBase {
   private int value;
   private static final StringIndexMap VAL_KEY = new StringIndexMap(new String[]{"m:val"});

   public MathValue2(XmlReader reader) {
      this.initDefaults();
      this.parseAttributes(reader, new AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            switch(MathValue2.VAL_KEY.indexOf(name)) {
            case 0:
               MathValue2.this.value = AlignmentType2.parse(value);
               return true;
            default:
               return false;
            }
         }
      });
      this.parseEmpty(reader);
   }

   public MathValue2() {
      this.initDefaults();
   }

   private void initDefaults() {
      this.value = 0;
   }

   @Override
   public void writeTo(String nsPrefix, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(nsPrefix, localName, (String)null);
      writer.setAttribute("m:val", AlignmentType2.format(this.value));
      writer.endElement();
   }

   public final int getValue() {
      return this.value;
   }

   /**
    * No range check is done here; the stored code goes straight to AlignmentType2.format on write.
    */
   public final void setValue(int value) {
      this.value = value;
   }
}
