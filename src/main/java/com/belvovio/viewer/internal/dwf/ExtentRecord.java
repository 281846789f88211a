/*
 * A record of type 2 that adds five text properties to SheetRecord. One of them, the bounds text,
 * can be parsed into four numbers by parseBounds. readProperties and writeProperties pass this
 * record to the visitor once for each added property interface, in the same order, and then hand
 * over to SheetRecord, which runs the base resource steps and its own properties. Reads ignore the
 * result of each property read and return only the result from the superclass.
 */
package com.belvovio.viewer.internal.dwf;

import com.belvovio.viewer.internal.calendar.NumberFormatInfo2;
import com.belvovio.viewer.internal.document.layout.ElementVisitor;
import com.belvovio.viewer.internal.document.layout.ElementVisitorBase;
import com.belvovio.viewer.internal.document.property.ColorDepthProperty;
import com.belvovio.viewer.internal.document.property.InvertColorsProperty;
import com.belvovio.viewer.internal.document.property.OriginalExtentsProperty;
import com.belvovio.viewer.internal.document.property.ScannedProperty;
import com.belvovio.viewer.internal.document.property.ScannedResolutionProperty;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ExtentRecord extends SheetRecord implements InvertColorsProperty, OriginalExtentsProperty, ScannedResolutionProperty, ScannedProperty, ColorDepthProperty {
   private String boundsText;
   private String labelText;
   private String scaleText;
   private String originText;
   private String unitText;

   @Override
   public final String getBoundsText() {
      return this.boundsText;
   }

   @Override
   public final void setBoundsText(String boundsText) {
      this.boundsText = boundsText;
   }

   @Override
   public final String getLabelText() {
      return this.labelText;
   }

   @Override
   public final void setLabelText(String labelText) {
      this.labelText = labelText;
   }

   @Override
   public final String getScaleText() {
      return this.scaleText;
   }

   @Override
   public final void setScaleText(String scaleText) {
      this.scaleText = scaleText;
   }

   @Override
   public final String getOriginText() {
      return this.originText;
   }

   @Override
   public final void setOriginText(String originText) {
      this.originText = originText;
   }

   @Override
   public final String getUnitText() {
      return this.unitText;
   }

   @Override
   public final void setUnitText(String unitText) {
      this.unitText = unitText;
   }

   @Override
   public int getRecordType() {
      return 2;
   }

   // Expects exactly four space-separated numbers; returns null otherwise.
   public final double[] parseBounds() {
      // The parsed input is getBoundsText(). A null or empty value yields null before any splitting
      // is done.
      if (Strings.isNullOrEmpty(this.getBoundsText())) {
         return null;
      } else {
         // Input that does not split into exactly four parts is rejected. For example, "0 0 10"
         // gives three parts and so null.
         String[] parts = Strings.split(this.getBoundsText(), ' ');
         if (parts.length != 4) {
            return null;
         } else {
            double[] values = new double[4];

            for(int index = 0; index < 4; ++index) {
               // The one-element array acts as the out parameter of tryParseDouble, and its value
               // is read only after the failure flag is taken.
               double[] parsed = new double[]{0.0D};
               // Each part is parsed with invariant number formatting, so the result does not
               // depend on the default locale.
               boolean failed = !DoubleUtils.tryParseDouble(parts[index], 167, NumberFormatInfo2.getInvariantInfo(), parsed);
               double value = parsed[0];
               // A single unparsable part throws away the whole result. No partial array is ever
               // returned.
               if (failed) {
                  return null;
               }

               values[index] = value;
            }

            // For example, "0 0 210 297" gives the array {0, 0, 210, 297}, in the same order as
            // the text.
            return values;
         }
      }
   }

   @Override
   protected boolean readProperties(ElementVisitor visitor) {
      // These reads run in the same order as the writes in writeProperties. The two lists should
      // change together so that fields written in one order are read back in that order.
      visitor.read(TypeHelper.as(this, InvertColorsProperty.class));
      visitor.read(TypeHelper.as(this, ScannedProperty.class));
      visitor.read(TypeHelper.as(this, OriginalExtentsProperty.class));
      visitor.read(TypeHelper.as(this, ColorDepthProperty.class));
      visitor.read(TypeHelper.as(this, ScannedResolutionProperty.class));
      // The results of these five reads are ignored. Only the SheetRecord result decides the
      // return value.
      return super.readProperties(visitor);
   }

   @Override
   protected void writeProperties(ElementVisitorBase visitor) {
      // All five properties are written before the SheetRecord properties, which matches the read
      // order.
      visitor.write(TypeHelper.as(this, InvertColorsProperty.class));
      visitor.write(TypeHelper.as(this, ScannedProperty.class));
      visitor.write(TypeHelper.as(this, OriginalExtentsProperty.class));
      visitor.write(TypeHelper.as(this, ColorDepthProperty.class));
      visitor.write(TypeHelper.as(this, ScannedResolutionProperty.class));
      super.writeProperties(visitor);
   }
}
