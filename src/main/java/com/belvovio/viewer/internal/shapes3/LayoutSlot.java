/*
 * Holds a layout slot's state: an index where -1 means unset, top and bottom values where NaN
 * means unset, and three floats. It merges a CameraShape over state copied from another slot.
 * apply copies first and then overlays, so any field the shape leaves unset keeps the copied
 * value.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

final class LayoutSlot extends AbstractEffectData<CameraShape, LayoutSlot> implements GraphicNode {
   private int index = -1;
   private float topValue = Float.NaN;
   private float bottomValue = Float.NaN;
   private float[] values = new float[]{0.0F, 0.0F, 0.0F};

   final void reset() {
      this.topValue = Float.NaN;
      this.bottomValue = Float.NaN;
      this.index = -1;
      if (this.values != null) {
         this.values[0] = 0.0F;
         this.values[1] = 0.0F;
         this.values[2] = 0.0F;
      }

   }

   @Override
   public final int getIndex() {
      return this.index;
   }

   @Override
   public final float getTopValue() {
      return this.topValue;
   }

   @Override
   public final float[] getValues() {
      // Hands out a deep clone so callers cannot change the stored array; a null array stays null.
      return this.values != null?TypeUtil.cast(SystemArray.wrap(this.values).deepClone(), float[].class):null;
   }

   final void copyFrom(Marker source) {
      LayoutSlot other = (LayoutSlot)source;
      this.index = other.index;
      this.topValue = other.topValue;
      this.bottomValue = other.bottomValue;
      // The array reference is shared with the source slot rather than copied.
      this.values = other.values;
   }

   @Override
   void apply(Marker source, CameraShape shape) {
      this.copyFrom(source);
      this.update(shape);
   }

   final void update(CameraShape shape) {
      // A shape with index -1 changes nothing. Otherwise index and values are always taken, while
      // top and bottom are taken only when they are not NaN.
      if(shape.getIndex() != -1) {
         this.index = shape.getIndex();
         if(!ObjectUtils.equalsValue(shape.getTopValue(), Float.NaN)) {
            this.topValue = shape.getTopValue();
         }

         if(!ObjectUtils.equalsValue(shape.getBottomValue(), Float.NaN)) {
            this.bottomValue = shape.getBottomValue();
         }

         this.values = shape.getValues();
      }

   }

   @Override
   boolean equalsState(LayoutSlot other) {
      // Null gives false; all four fields must match through the CommonUtil comparisons.
      return other == null?false:(!CommonUtil.floatArrayEquals(this.values, other.values)?false:(this.index != other.index?false:(!CommonUtil.floatEquals(this.topValue, other.topValue)?false:CommonUtil.floatEquals(this.bottomValue, other.bottomValue))));
   }
}
