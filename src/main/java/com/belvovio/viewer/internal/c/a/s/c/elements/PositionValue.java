/*
 * Holds a label position code read from the val attribute through LabelPosition3.indexOf and
 * written back through LabelPosition3.nameOf. The code starts at NEXT_TO, the index of "nextTo".
 * writeTo leaves val out while the code still equals that, so an element read without val is
 * written back without it too.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PositionValue extends XmlElementBase {
   private int value;
   public static final int NEXT_TO;
   private static final StringIndexMap VAL_KEY;

   public PositionValue(XmlReader reader) {
      this.initDefaults();
      this.parseAttributes(reader, new AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            switch(PositionValue.VAL_KEY.indexOf(name)) {
            case 0:
               // Any other attribute name returns false and leaves the value unchanged.
               PositionValue.this.value = LabelPosition3.indexOf(value);
               return true;
            default:
               return false;
            }
         }
      });
      this.parseEmpty(reader);
   }

   public PositionValue() {
      this.initDefaults();
   }

   private void initDefaults() {
      this.value = NEXT_TO;
   }

   @Override
   public void writeTo(String nsPrefix, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(nsPrefix, localName, (String)null);
      // the default position is not written out
      if (this.value != NEXT_TO) {
         writer.setAttribute("val", LabelPosition3.nameOf(this.value));
      }

      writer.endElement();
   }

   public final int getValue() {
      return this.value;
   }

   public final void setValue(int value) {
      this.value = value;
   }

   static {
      // Computed from the lookup table itself, so it stays in step with however LabelPosition3
      // numbers its names.
      NEXT_TO = LabelPosition3.indexOf("nextTo");
      VAL_KEY = new StringIndexMap(new String[]{"val"});
   }
}
