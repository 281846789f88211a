/*
 * Carries twelve typed value objects for an image definition record of type code 63 on top of
 * DwgObject2, each created empty with an integer tag, read and replaced through getter and setter
 * pairs, and handed as a whole to a DxfEntityVisitor through accept. No method checks or relates
 * the fields to each other, so keeping them consistent is left to the code that fills them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p159;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.BooleanValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgObject2;

public class ImageDefinitionObject extends DwgObject2 {

   private IntegerValue classId;
   private BooleanValue imageLoaded;
   private BooleanValue clipped;
   /**
    * All three short fields carry tag 280 and all four double fields carry 40, so the tag does not
    * tell resolution from height or scaleX from offset; only the holding field does.
    */
   private ShortValue resolution;
   private ShortValue height;
   private ShortValue depth;
   private DoubleValue scaleX;
   private DoubleValue scaleY;
   private DoubleValue scaleZ;
   private DoubleValue offset;
   private BooleanValue dirty;
   private StringValue filePath;

   public ImageDefinitionObject() {
      super();
      // Set after super() returns; every field below then starts as its own object, so none is
      // null until a setter is given null.
      this.setTypeCode(63);
      this.classId = new IntegerValue(90);
      this.imageLoaded = new BooleanValue(290);
      this.clipped = new BooleanValue(290);
      this.resolution = new ShortValue(280);
      this.height = new ShortValue(280);
      this.depth = new ShortValue(280);
      this.scaleX = new DoubleValue(40);
      this.scaleY = new DoubleValue(40);
      this.scaleZ = new DoubleValue(40);
      this.offset = new DoubleValue(40);
      this.dirty = new BooleanValue(290);
      this.filePath = new StringValue(1);
   }

   public final IntegerValue getClassId() {
      return this.classId;
   }

   public final void setClassId(IntegerValue classId) {
      this.classId = classId;
   }

   /**
    * Returns the held object itself, not a copy, so changing it through this reference changes
    * this record.
    */
   public final BooleanValue getImageLoaded() {
      return this.imageLoaded;
   }

   public final void setImageLoaded(BooleanValue imageLoaded) {
      this.imageLoaded = imageLoaded;
   }

   public final BooleanValue getClipped() {
      return this.clipped;
   }

   public final void setClipped(BooleanValue clipped) {
      this.clipped = clipped;
   }

   public final ShortValue getResolution() {
      return this.resolution;
   }

   public final void setResolution(ShortValue resolution) {
      this.resolution = resolution;
   }

   public final ShortValue getHeight() {
      return this.height;
   }

   public final void setHeight(ShortValue height) {
      this.height = height;
   }

   public final ShortValue getDepth() {
      return this.depth;
   }

   public final void setDepth(ShortValue depth) {
      this.depth = depth;
   }

   public final DoubleValue getScaleX() {
      return this.scaleX;
   }

   public final void setScaleX(DoubleValue scaleX) {
      this.scaleX = scaleX;
   }

   public final DoubleValue getScaleY() {
      return this.scaleY;
   }

   public final void setScaleY(DoubleValue scaleY) {
      this.scaleY = scaleY;
   }

   public final DoubleValue getScaleZ() {
      return this.scaleZ;
   }

   public final void setScaleZ(DoubleValue scaleZ) {
      this.scaleZ = scaleZ;
   }

   public final DoubleValue getOffset() {
      return this.offset;
   }

   public final void setOffset(DoubleValue offset) {
      this.offset = offset;
   }

   public final BooleanValue getDirty() {
      return this.dirty;
   }

   public final void setDirty(BooleanValue dirty) {
      this.dirty = dirty;
   }

   public final StringValue getFilePath() {
      return this.filePath;
   }

   /**
    * Replaces the path holder outright; anyone still holding the previous StringValue no longer
    * affects this record.
    */
   public final void setFilePath(StringValue filePath) {
      this.filePath = filePath;
   }

   @Override
   public void accept(DxfEntityVisitor visitor) {
      // The visit overload is chosen at compile time from this class's static type.
      visitor.visit(this);
   }
}
