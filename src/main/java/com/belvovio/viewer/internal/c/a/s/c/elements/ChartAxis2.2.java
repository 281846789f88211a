/*
 * Models an element carrying a section GUID, an optional title and description, four offset and
 * scale factors, a zoom-properties child and an optional extension list. The reading constructor
 * parses attributes first and then children, both dispatched through one shared key map whose
 * indices 0 to 6 are attributes and 7 to 8 are child elements. Factors are held as plain numbers:
 * a percent-suffixed value is taken as is, and any other value is divided by 1000. writeTo emits
 * only values that differ from the defaults set in initDefaults, then the zoom child and any
 * extension list.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartAxis2 extends XmlElementBase  {
   /**
    * Replaced with a new object when a sectionId attribute is read, whereas setSectionGuid goes
    * through copyFrom and keeps the field's object.
    */
   private StyleGuid sectionGuid;
   private String title;
   private String descr;
   private float offsetFactorX;
   private float offsetFactorY;
   private float scaleFactorX;
   private float scaleFactorY;
   private SlideProperties2 zoomProperties;
   private ExtensionList7 extensions;

   public ChartAxis2(XmlReader reader) {
      this.sectionGuid = new StyleGuid();
      this.initDefaults();
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            // values ending in '%' are percentages, others are thousandths
            switch(ATTRIBUTE_KEYS.indexOf(name)) {
            case 0:
               ChartAxis2.this.sectionGuid = new StyleGuid(value);
               return true;
            case 1:
               ChartAxis2.this.title = value;
               return true;
            case 2:
               ChartAxis2.this.descr = value;
               return true;
            case 3:
               // The value must be non-empty because its last character is checked first; "25%"
               // becomes 25.0 and "25000" becomes 25000 / 1000 = 25.0, so both forms land on the
               // same scale, and the three cases below repeat this rule.
               ChartAxis2.this.offsetFactorX = value.charAt(value.length() - 1) == '%' ? (float)ValueConverter.parseDouble(StringUtil.substring(value, 0, value.length() - 1)) : ValueConverter.parseInt(value) / 1000.0F;
               return true;
            case 4:
               ChartAxis2.this.offsetFactorY = value.charAt(value.length() - 1) == '%' ? (float)ValueConverter.parseDouble(StringUtil.substring(value, 0, value.length() - 1)) : ValueConverter.parseInt(value) / 1000.0F;
               return true;
            case 5:
               ChartAxis2.this.scaleFactorX = value.charAt(value.length() - 1) == '%' ? (float)ValueConverter.parseDouble(StringUtil.substring(value, 0, value.length() - 1)) : ValueConverter.parseInt(value) / 1000.0F;
               return true;
            case 6:
               ChartAxis2.this.scaleFactorY = value.charAt(value.length() - 1) == '%' ? (float)ValueConverter.parseDouble(StringUtil.substring(value, 0, value.length() - 1)) : ValueConverter.parseInt(value) / 1000.0F;
               return true;
            default:
               return false;
            }
         }
      });
      this.parseChildren(reader, new XmlElementBase.ChildHandler() {
         @Override
         public boolean handleChild(XmlReader child) {
            // Indices 7 and 8 are reachable only here, so a child whose name matches an attribute
            // key falls to default and is not consumed.
            switch(ATTRIBUTE_KEYS.indexOf(reader.getName())) {
            case 7:
               ChartAxis2.this.zoomProperties = new SlideProperties2(reader);
               return true;
            case 8:
               ChartAxis2.this.extensions = new ExtensionList7(reader);
               return true;
            default:
               return false;
            }
         }
      });
   }

   public ChartAxis2() {
      this.sectionGuid = new StyleGuid();
      this.initDefaults();
      // writeTo needs zoomProperties to be non-null; this constructor supplies a default one,
      // while the reading constructor assigns it only from a zmPr child.
      this.zoomProperties = new SlideProperties2();
   }

   private void initDefaults() {
      StyleGuid.EMPTY.copyFrom(this.sectionGuid);
      this.title = "";
      this.descr = "";
      this.offsetFactorX = 0.0F;
      this.offsetFactorY = 0.0F;
      // A scale of 100 is the default and, like zero offsets, is left out when writing.
      this.scaleFactorX = 100.0F;
      this.scaleFactorY = 100.0F;
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(prefix, localName, (String)null);
      // sectionId is always written as the uppercase text form of the GUID, wrapped in braces.
      writer.setAttribute("sectionId", StringUtil.join("{", StringUtil.toUpper(this.sectionGuid.toString()), "}"));
      // An empty title or description counts as unset and produces no attribute.
      if (!"".equals(this.title)) {
         writer.setAttribute("title", this.title);
      }

      if (!"".equals(this.descr)) {
         writer.setAttribute("descr", this.descr);
      }

      if (this.offsetFactorX != 0.0F) {
         // In strict mode the factor is written as a percent string built from absDouble;
         // otherwise it is scaled back to thousandths, rounded half-even and formatted as an
         // integer, e.g. 12.3456 gives 12345.6, which rounds to 12346.
         if (writer.strictMode) {
            writer.setAttribute("offsetFactorX", StringUtil.join(ValueConverter.absDouble(this.offsetFactorX), "%"));
         } else {
            writer.setAttribute("offsetFactorX", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(this.offsetFactorX * 1000.0F), 14)));
         }
      }

      if (this.offsetFactorY != 0.0F) {
         if (writer.strictMode) {
            writer.setAttribute("offsetFactorY", StringUtil.join(ValueConverter.absDouble(this.offsetFactorY), "%"));
         } else {
            writer.setAttribute("offsetFactorY", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(this.offsetFactorY * 1000.0F), 14)));
         }
      }

      // Compared against 100 rather than zero, matching the scale default from initDefaults.
      if (this.scaleFactorX != 100.0F) {
         if (writer.strictMode) {
            writer.setAttribute("scaleFactorX", StringUtil.join(ValueConverter.absDouble(this.scaleFactorX), "%"));
         } else {
            writer.setAttribute("scaleFactorX", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(this.scaleFactorX * 1000.0F), 14)));
         }
      }

      if (this.scaleFactorY != 100.0F) {
         if (writer.strictMode) {
            writer.setAttribute("scaleFactorY", StringUtil.join(ValueConverter.absDouble(this.scaleFactorY), "%"));
         } else {
            writer.setAttribute("scaleFactorY", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(this.scaleFactorY * 1000.0F), 14)));
         }
      }

      // Children are written after all attributes, zoom properties first and then the optional
      // extension list, both with the psuz prefix.
      this.zoomProperties.writeTo("psuz", writer, "zmPr");
      if (this.extensions != null) {
         this.extensions.writeTo("psuz", writer, "extLst");
      }

      writer.endElement();
   }

   public final StyleGuid getSectionGuid() {
      return this.sectionGuid;
   }

   public final void setSectionGuid(StyleGuid guid) {
      // Hands the stored GUID to the argument's copyFrom; the field keeps referring to the same
      // object.
      guid.copyFrom(this.sectionGuid);
   }

   public final String getTitle() {
      return this.title;
   }

   public final void setTitle(String title) {
      this.title = title;
   }

   public final String getDescr() {
      return this.descr;
   }

   public final void setDescr(String descr) {
      this.descr = descr;
   }

   public final float getOffsetFactorX() {
      return this.offsetFactorX;
   }

   public final void setOffsetFactorX(float offsetFactorX) {
      this.offsetFactorX = offsetFactorX;
   }

   public final float getOffsetFactorY() {
      return this.offsetFactorY;
   }

   public final void setOffsetFactorY(float offsetFactorY) {
      this.offsetFactorY = offsetFactorY;
   }

   public final float getScaleFactorX() {
      return this.scaleFactorX;
   }

   public final void setScaleFactorX(float scaleFactorX) {
      this.scaleFactorX = scaleFactorX;
   }

   public final float getScaleFactorY() {
      return this.scaleFactorY;
   }

   public final void setScaleFactorY(float scaleFactorY) {
      this.scaleFactorY = scaleFactorY;
   }

   public final SlideProperties2 getZoomProperties() {
      return this.zoomProperties;
   }
   private static final StringIndexMap ATTRIBUTE_KEYS;

   static {
      // The order fixes the switch indices used by both handlers, so inserting or reordering keys
      // shifts every case.
      ATTRIBUTE_KEYS = new StringIndexMap("sectionId", "title", "descr", "offsetFactorX", "offsetFactorY", "scaleFactorX", "scaleFactorY", "zmPr", "extLst");
   }
}
