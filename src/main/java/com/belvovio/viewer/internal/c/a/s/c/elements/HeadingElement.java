/*
 * Holds the text:id and text:outline-level attributes of an empty element. Defaults are set before
 * parsing, so an absent outline level keeps its marker. writeTo emits text:id on every call but
 * writes the level only when it is set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class HeadingElement extends XmlElementBase {
   private String id;
   private long outlineLevel;
   private static final StringIndexMap attributeIndex = new StringIndexMap("text:id", "text:outline-level");

   public HeadingElement(XmlReader reader) {
      this.resetDefaults();
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            switch(HeadingElement.attributeIndex.indexOf(name)) {
            case 0:
               HeadingElement.this.id = value;
               return true;
            case 1:
               HeadingElement.this.outlineLevel = XmlElementBase.parseUnsignedLong(value);
               return true;
            default:
               return false;
            }
         }
      });
      this.parseEmpty(reader);
   }

   public HeadingElement() {
      this.resetDefaults();
   }

   private void resetDefaults() {
      // 4294967295 marks an outline level that is not set
      this.outlineLevel = 4294967295L;
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(prefix, localName, null);
      // Written unconditionally, so a heading with no id passes null to setAttribute.
      writer.setAttribute("text:id", this.id);
      // The mask keeps the low 32 bits: a level of 3 is written as "3", while the 4294967295
      // marker equals the mask and is skipped.
      if ((this.outlineLevel & 4294967295L) != 4294967295L) {
         writer.setAttribute("text:outline-level", ValueConverter.formatUInt(this.outlineLevel));
      }

      writer.endElement();
   }
}
