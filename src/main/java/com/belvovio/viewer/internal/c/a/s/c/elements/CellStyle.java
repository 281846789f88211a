/*
 * Maps a cell style element: it parses attributes into fields, reads an optional extLst child, and
 * writes them back through a TransitionalUriWriter. Optional numeric and flag attributes use
 * sentinel values set in init to mean "absent", and writeTo leaves out any attribute still holding
 * its sentinel. Attribute names and the child name share one StringIndexMap, with the child at
 * index 6.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class CellStyle extends XmlElementBase {
   private String name;
   /**
    * xfId has no sentinel: init leaves it at 0, and writeTo always writes it.
    */
   private long xfId;
   private long builtinId;
   private long iLevel;
   /**
    * hidden and customBuiltin are tri-state bytes: -1 means absent, 1 means true, and any other
    * value is written as "0".
    */
   private byte hidden;
   private byte customBuiltin;
   private ExtensionList2 extLst;
   private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap(
      "name", "xfId", "builtinId", "iLevel", "hidden", "customBuiltin", "extLst"
   );

   public CellStyle(XmlReader reader) {
      this.init();
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            switch (CellStyle.ATTRIBUTE_KEYS.indexOf(name)) {
               case 0:
                  CellStyle.this.name = value;
                  return true;
               case 1:
                  CellStyle.this.xfId = parseUnsignedLong(value);
                  return true;
               case 2:
                  CellStyle.this.builtinId = parseUnsignedLong(value);
                  return true;
               case 3:
                  CellStyle.this.iLevel = parseUnsignedLong(value);
                  return true;
               case 4:
                  CellStyle.this.hidden = parseBooleanByte(value);
                  return true;
               case 5:
                  CellStyle.this.customBuiltin = parseBooleanByte(value);
                  return true;
               default:
                  return false;
            }
         }
      });
      // Runs after the attributes, so the handler only needs the child name; indexes 0 to 5 fall
      // to default here because only extLst is a child.
      this.parseChildren(reader, new XmlElementBase.ChildHandler() {
         @Override
         public boolean handleChild(XmlReader child) {
            switch (CellStyle.ATTRIBUTE_KEYS.indexOf(reader.getLocalName())) {
               case 6:
                  CellStyle.this.extLst = new ExtensionList2(reader);
                  return true;
               default:
                  return false;
            }
         }
      });
   }

   public CellStyle() {
      this.init();
   }

   private void init() {
      // 4294967295L, the largest unsigned 32-bit value, marks builtinId and iLevel as not given.
      this.builtinId = 4294967295L;
      this.iLevel = 4294967295L;
      this.hidden = -1;
      this.customBuiltin = -1;
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
      writer.addRelationship(prefix, name, null);
      if (this.name != null) {
         writer.setAttribute("name", this.name);
      }

      writer.setAttribute("xfId", ValueConverter.formatLong(this.xfId));
      // Only the low 32 bits are compared against the sentinel. For example, a parsed "3" gives 3,
      // which differs from the sentinel and is written, while the init value matches and is
      // skipped.
      if ((this.builtinId & 4294967295L) != 4294967295L) {
         writer.setAttribute("builtinId", ValueConverter.formatLong(this.builtinId));
      }

      if ((this.iLevel & 4294967295L) != 4294967295L) {
         writer.setAttribute("iLevel", ValueConverter.formatLong(this.iLevel));
      }

      if (this.hidden != -1) {
         writer.setAttribute("hidden", this.hidden == 1 ? "1" : "0");
      }

      if (this.customBuiltin != -1) {
         writer.setAttribute("customBuiltin", this.customBuiltin == 1 ? "1" : "0");
      }

      if (this.extLst != null) {
         // extLst is written under the "ssml" prefix, whatever prefix was passed in for this
         // element.
         this.extLst.writeTo("ssml", writer, "extLst");
      }

      writer.writeEndElement();
   }
}
