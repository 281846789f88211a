/*
 * Holds one m:val attribute as an integer code, converting it with AlignmentCodes2 when read and
 * when written; 0 stands for the unset state and is never written out.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class MathValueElement3 extends XmlElementBase {
   private int value;
   private static final StringIndexMap attributeNames = new StringIndexMap(new String[]{"m:val"});

   public MathValueElement3(XmlReader reader) {
      this.initDefaults();
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String namespaceUri, String value) {
            switch (MathValueElement3.attributeNames.indexOf(namespaceUri)) {
            case 0:
               // The code comes from AlignmentCodes2.indexOf; if it yields 0, the attribute is
               // dropped on the next write.
               MathValueElement3.this.value = AlignmentCodes2.indexOf(value);
               return true;
            default:
               return false;
            }
         }
      });
      // parseEmpty is called after the attribute handler, so the attributes are read first.
      this.parseEmpty(reader);
   }

   public MathValueElement3() {
      this.initDefaults();
   }

   private void initDefaults() {
      this.value = 0;
   }

   @Override
   public void writeTo(String namespaceUri, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(namespaceUri, localName, (String)null);
      // Only a non-zero code produces m:val, so a value set back to 0 disappears from the output.
      if (this.value != 0) {
         writer.setAttribute("m:val", AlignmentCodes2.nameOf(this.value));
      }

      writer.writeEndElement();
   }

   public final int getValue() {
      return this.value;
   }

   public final void setValue(int value) {
      this.value = value;
   }
}
