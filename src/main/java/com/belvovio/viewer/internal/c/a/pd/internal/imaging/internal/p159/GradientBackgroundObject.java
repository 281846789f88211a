/*
 * Holds nine typed value objects for a gradient background record on top of DwgObject2, each
 * created empty in the constructor with an integer tag and then read or replaced through its
 * getter and setter. The constructor fixes the type code at 64 once the superclass is built, and
 * accept hands the whole record to a DxfEntityVisitor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p159;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.BooleanValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgObject2;

public class GradientBackgroundObject extends DwgObject2 {

   /**
    * All five integer fields share tag 90 and all three boolean fields share 290, so the tag never
    * tells two of them apart; only the field holding the object does.
    */
   private IntegerValue classId;
   private IntegerValue colorTop;
   private IntegerValue colorBottom;
   private BooleanValue useGradient;
   private StringValue name;
   private IntegerValue colorMiddle;
   private IntegerValue colorAlt;
   private BooleanValue enabled;
   private BooleanValue visible;

   public GradientBackgroundObject() {
      super();
      // This runs after super() returns, so the code is set on a fully built base part; every
      // field below then gets its own fresh object, so no getter returns null unless a setter was
      // given null.
      this.setTypeCode(64);
      this.classId = new IntegerValue(90);
      this.colorTop = new IntegerValue(90);
      this.colorBottom = new IntegerValue(90);
      this.useGradient = new BooleanValue(290);
      this.name = new StringValue(1);
      this.colorMiddle = new IntegerValue(90);
      this.colorAlt = new IntegerValue(90);
      this.enabled = new BooleanValue(290);
      this.visible = new BooleanValue(290);
   }

   public final IntegerValue getClassId() {
      return this.classId;
   }

   /**
    * Each setter swaps the reference without copying or checking it, so the caller's object
    * becomes shared with this record.
    */
   public final void setColorTop(IntegerValue colorTop) {
      this.colorTop = colorTop;
   }

   public final IntegerValue getColorTop() {
      return this.colorTop;
   }

   public final void setClassId(IntegerValue classId) {
      this.classId = classId;
   }

   public final IntegerValue getColorBottom() {
      return this.colorBottom;
   }

   public final void setColorBottom(IntegerValue colorBottom) {
      this.colorBottom = colorBottom;
   }

   public final BooleanValue getUseGradient() {
      return this.useGradient;
   }

   public final void setUseGradient(BooleanValue useGradient) {
      this.useGradient = useGradient;
   }

   public final StringValue getName() {
      return this.name;
   }

   public final void setName(StringValue name) {
      this.name = name;
   }

   public final IntegerValue getColorMiddle() {
      return this.colorMiddle;
   }

   public final void setColorMiddle(IntegerValue colorMiddle) {
      this.colorMiddle = colorMiddle;
   }

   public final IntegerValue getColorAlt() {
      return this.colorAlt;
   }

   public final void setColorAlt(IntegerValue colorAlt) {
      this.colorAlt = colorAlt;
   }

   public final BooleanValue getEnabled() {
      return this.enabled;
   }

   public final void setEnabled(BooleanValue enabled) {
      this.enabled = enabled;
   }

   public final BooleanValue getVisible() {
      return this.visible;
   }

   public final void setVisible(BooleanValue visible) {
      this.visible = visible;
   }

   @Override
   public void accept(DxfEntityVisitor visitor) {
      // Java picks the visit overload at compile time from the static type
      // GradientBackgroundObject, so the visitor's most specific overload for this class or a
      // supertype runs.
      visitor.visit(this);
   }
}
