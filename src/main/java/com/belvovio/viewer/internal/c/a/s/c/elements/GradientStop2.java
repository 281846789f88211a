/*
 * Holds one gradient stop's offset, color and opacity, read from the attributes of an element with
 * no children and written back the same way. The reading constructor sets defaults first, routes
 * each attribute by its position in attributeNames, then consumes the empty element body.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class GradientStop2 extends XmlElementBase {
   private String offset;
   private String stopColor;
   private double stopOpacity;
   /**
    * Positions here are the case numbers in the switch below, so the order must not change.
    */
   private static final StringIndexMap attributeNames = new StringIndexMap("svg:offset", "svg:stop-color", "svg:stop-opacity");

   public GradientStop2(XmlReader reader) {
      this.resetFields();
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            switch(GradientStop2.attributeNames.indexOf(name)) {
            case 0:
               GradientStop2.this.offset = value;
               break;
            case 1:
               GradientStop2.this.stopColor = value;
               break;
            case 2:
               // Opacity is stored as a number; color and offset stay as raw strings.
               GradientStop2.this.stopOpacity = XmlElementBase.parseDouble(value);
               break;
            default:
               return false;
            }

            return true;
         }
      });
      this.parseEmpty(reader);
   }

   public GradientStop2() {
      this.resetFields();
   }

   private void resetFields() {
      // NaN marks opacity as absent, so a read value of 0.0 is still written back.
      this.stopOpacity = Double.NaN;
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(prefix, localName, null);
      // Offset is set with no null check, unlike color and opacity.
      writer.setAttribute("svg:offset", this.offset);
      if (this.stopColor != null) {
         writer.setAttribute("svg:stop-color", this.stopColor);
      }

      if (!DoubleHelper.isNaN(this.stopOpacity)) {
         writer.setAttribute("svg:stop-opacity", ValueConverter.formatDouble(this.stopOpacity));
      }

      writer.endElement();
   }
}
