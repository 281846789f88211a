/*
 * Reads and writes four on/off flags, sldNum, hdr, ftr and dt, plus an optional extLst child.
 * Every flag defaults to true, and the parser overwrites those present with
 * ValueConverter.parseBoolean. writeTo emits only the flags that are false, so a written flag
 * always carries 0. The extension list is parsed from a child element and written back under the p
 * prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SlideHeaderFooter extends XmlElementBase {
   private boolean sldNum;
   private boolean hdr;
   private boolean ftr;
   private boolean dt;
   private ExtensionList extLst;
   /**
    * Indices 0 to 3 are attribute names and index 4 is the child element name; both handlers read
    * positions from this one table.
    */
   private static final StringIndexMap attributeNames = new StringIndexMap(new String[]{"sldNum", "hdr", "ftr", "dt", "extLst"});

   public SlideHeaderFooter(XmlReader reader) {
      this.initDefaults();
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String namespaceUri, String value) {
            switch (SlideHeaderFooter.attributeNames.indexOf(namespaceUri)) {
            case 0:
               SlideHeaderFooter.this.sldNum = ValueConverter.parseBoolean(value);
               return true;
            case 1:
               SlideHeaderFooter.this.hdr = ValueConverter.parseBoolean(value);
               return true;
            case 2:
               SlideHeaderFooter.this.ftr = ValueConverter.parseBoolean(value);
               return true;
            case 3:
               SlideHeaderFooter.this.dt = ValueConverter.parseBoolean(value);
               return true;
            default:
               return false;
            }
         }
      });
      this.parseChildren(reader, new XmlElementBase.ChildHandler() {
         @Override
         public boolean handleChild(XmlReader child) {
            switch (SlideHeaderFooter.attributeNames.indexOf(reader.getLocalName())) {
            case 4:
               // A second extLst child replaces the first, as the field holds one list.
               SlideHeaderFooter.this.extLst = new ExtensionList(reader);
               return true;
            default:
               return false;
            }
         }
      });
   }

   public SlideHeaderFooter() {
      this.initDefaults();
   }

   private void initDefaults() {
      // These true defaults are the values writeTo leaves out.
      this.sldNum = true;
      this.hdr = true;
      this.ftr = true;
      this.dt = true;
   }

   @Override
   public void writeTo(String namespaceUri, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(namespaceUri, localName, (String)null);
      if (!this.sldNum) {
         // Inside this branch sldNum is false, so the ternary always yields 0; the same holds for
         // the three flags below.
         writer.setAttribute("sldNum", this.sldNum ? "1" : "0");
      }

      if (!this.hdr) {
         writer.setAttribute("hdr", this.hdr ? "1" : "0");
      }

      if (!this.ftr) {
         writer.setAttribute("ftr", this.ftr ? "1" : "0");
      }

      if (!this.dt) {
         writer.setAttribute("dt", this.dt ? "1" : "0");
      }

      if (this.extLst != null) {
         this.extLst.writeTo("p", writer, "extLst");
      }

      writer.writeEndElement();
   }

   /**
    * The argument is cast to ExtensionList, so any other DrawingContainer throws
    * ClassCastException; null passes through and clears the list.
    */
   public final void setExtLst(DrawingContainer value) {
      this.extLst = (ExtensionList)value;
   }

   public final boolean isSldNum() {
      return this.sldNum;
   }

   public final void setSldNum(boolean value) {
      this.sldNum = value;
   }

   public final boolean isHdr() {
      return this.hdr;
   }

   public final void setHdr(boolean value) {
      this.hdr = value;
   }

   public final boolean isFtr() {
      return this.ftr;
   }

   public final void setFtr(boolean value) {
      this.ftr = value;
   }

   public final boolean isDt() {
      return this.dt;
   }

   public final void setDt(boolean value) {
      this.dt = value;
   }

   /**
    * Returns the stored list typed as its DrawingContainer supertype, or null when none was parsed
    * or set.
    */
   public final DrawingContainer getExtLst() {
      return this.extLst;
   }
}
