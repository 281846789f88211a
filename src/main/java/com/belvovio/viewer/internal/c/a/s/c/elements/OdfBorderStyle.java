/*
 * Reads and writes an ODF style element describing a separator line: width, relative width, color,
 * line style, adjustment and the distances before and after it. Enumerated attributes are stored
 * as integer codes through LineStyle and AlignmentMapper2, and plain ones as raw strings. On
 * writing, optional values are emitted only when set or when they differ from their defaults.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class OdfBorderStyle extends XmlElementBase {
   private String styleWidth;
   private String styleRelWidth;
   private String color;
   private int lineStyle;
   private int adjustment;
   private String distanceBeforeSep;
   private String distanceAfterSep;
   /**
    * Computed once from left; initDefaults starts from this code and writeTo compares against it,
    * so an adjustment parsed as left is not written back.
    */
   public static final int defaultAdjustment = AlignmentMapper2.parseAlignment("left");
   private static final StringIndexMap attributeNames = new StringIndexMap(new String[]{"style:width", "style:rel-width", "style:color", "style:line-style", "style:adjustment", "style:distance-before-sep", "style:distance-after-sep"});

   public OdfBorderStyle(XmlReader reader) {
      this.initDefaults();
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String namespaceUri, String value) {
            switch (OdfBorderStyle.attributeNames.indexOf(namespaceUri)) {
            case 0:
               OdfBorderStyle.this.styleWidth = value;
               return true;
            case 1:
               OdfBorderStyle.this.styleRelWidth = value;
               return true;
            case 2:
               OdfBorderStyle.this.color = value;
               return true;
            case 3:
               OdfBorderStyle.this.lineStyle = LineStyle.parse(value);
               return true;
            case 4:
               OdfBorderStyle.this.adjustment = AlignmentMapper2.parseAlignment(value);
               return true;
            case 5:
               OdfBorderStyle.this.distanceBeforeSep = value;
               return true;
            case 6:
               OdfBorderStyle.this.distanceAfterSep = value;
               return true;
            default:
               return false;
            }
         }
      });
      // Only attributes are read; parseEmpty is called instead of a child handler.
      this.parseEmpty(reader);
   }

   public OdfBorderStyle() {
      this.initDefaults();
   }

   private void initDefaults() {
      // String attributes are left null here, which writeTo treats as absent for color and both
      // distances.
      this.lineStyle = 0;
      this.adjustment = defaultAdjustment;
   }

   @Override
   public void writeTo(String namespaceUri, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(namespaceUri, localName, (String)null);
      // Width and relative width are set with no null check, unlike the attributes below.
      writer.setAttribute("style:width", this.styleWidth);
      writer.setAttribute("style:rel-width", this.styleRelWidth);
      if (this.color != null) {
         writer.setAttribute("style:color", this.color);
      }

      // Line style code 0 is the default and is omitted.
      if (this.lineStyle != 0) {
         writer.setAttribute("style:line-style", LineStyle.format(this.lineStyle));
      }

      if (this.adjustment != defaultAdjustment) {
         writer.setAttribute("style:adjustment", AlignmentMapper2.formatAlignment(this.adjustment));
      }

      if (this.distanceBeforeSep != null) {
         writer.setAttribute("style:distance-before-sep", this.distanceBeforeSep);
      }

      if (this.distanceAfterSep != null) {
         writer.setAttribute("style:distance-after-sep", this.distanceAfterSep);
      }

      writer.writeEndElement();
   }
}
