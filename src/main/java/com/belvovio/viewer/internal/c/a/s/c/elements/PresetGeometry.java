/*
 * Holds a preset shape name and two inversion flags, read from the attributes of an element with
 * no children and written back in the same form.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PresetGeometry extends XmlElementBase {
   private String presetName;
   private boolean invertX;
   private boolean invertY;
   /**
    * A name's position is its case number in the constructor's switch.
    */
   private static final StringIndexMap attributeNames = new StringIndexMap("prst", "invX", "invY");

   public PresetGeometry(XmlReader reader) {
      this.resetFields();
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            switch(PresetGeometry.attributeNames.indexOf(name)) {
            case 0:
               PresetGeometry.this.presetName = value;
               break;
            case 1:
               PresetGeometry.this.invertX = ValueConverter.toBoolean(value);
               break;
            case 2:
               PresetGeometry.this.invertY = ValueConverter.toBoolean(value);
               break;
            default:
               return false;
            }

            return true;
         }
      });
      // Runs after every attribute has been routed, finishing the read of this element.
      this.parseEmpty(reader);
   }

   public PresetGeometry() {
      this.resetFields();
   }

   /**
    * Flags start false for both constructors; presetName stays null until read or set.
    */
   private void resetFields() {
      this.invertX = false;
      this.invertY = false;
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(prefix, localName, null);
      // Each attribute is optional on output: a null name or a false flag writes nothing.
      if (this.presetName != null) {
         writer.setAttribute("prst", this.presetName);
      }

      if (this.invertX) {
         // The ternary can only yield "1" here because the branch runs only when the flag is true.
         writer.setAttribute("invX", this.invertX ? "1" : "0");
      }

      if (this.invertY) {
         writer.setAttribute("invY", this.invertY ? "1" : "0");
      }

      writer.endElement();
   }

   public final String getPresetName() {
      return this.presetName;
   }

   public final void setPresetName(String presetName) {
      this.presetName = presetName;
   }

   /**
    * Reports the value after reading or setting; false when neither happened.
    */
   public final boolean isInvertX() {
      return this.invertX;
   }

   public final void setInvertX(boolean invertX) {
      this.invertX = invertX;
   }
}
