/*
 * Stores reflection settings in numeric and boolean fields behind property pairs, and every setter
 * records its value and then calls markChanged. markChanged bumps a version counter, which
 * getShapeId exposes, and then runs the listeners subscribed to changeEvent. Equality and hashing
 * cover the settings fields only, leaving out the owner, the counter and the cached helpers. The
 * wrapper from getReflectionData and the colour scheme found through the owner are both created on
 * first use and cached.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class ReflectionEffect2 implements ShapeInfo, NumericStyleWriter, ResourceProvider, Cloneable {

   /**
    * Backs getLineWidthType and setLineWidthType, and starts at -1.
    */
   private byte flags = -1;
   /**
    * angle, opacity and size back getOpacity, getScale and getRotation respectively, not the
    * accessors with matching names.
    */
   private double angle;
   private float opacity;
   private double size;
   /**
    * startAlpha, endAlpha, startSize, endSize and offsetX back the OpacityRatio, ScaleRatio,
    * RotationRatio, SkewRatio and ShearRatio properties in that order. Their defaults are 0, 100,
    * 90, 100 and 0.
    */
   private float startAlpha = 0.0F;
   private float endAlpha = 100.0F;
   private float startSize = 90.0F;
   private float endSize = 100.0F;
   private float offsetX = 0.0F;
   /**
    * offsetY backs Skew, and blurSize below backs Shear.
    */
   private double offsetY;
   private double blurSize;
   /**
    * Backs isVisible and setVisible, and starts true.
    */
   private boolean rotateWithShape = true;
   /**
    * scaleX and scaleY back MiterLimit and DashOffset, and both start at 100.
    */
   private double scaleX = 100.0D;
   private double scaleY = 100.0D;
   private Copyable owner;
   /**
    * Bumped by every setter through markChanged and returned by getShapeId; it is excluded from
    * equals and hashCode.
    */
   private long version;
   private FiniteValueWrapper reflectionParams;
   private ColorSchemeInfo effectList;


   @Override
   public final float getOpacityRatio() {
      return this.startAlpha;
   }

   @Override
   public final void setOpacityRatio(float value) {
      this.startAlpha = value;
      this.markChanged();
   }

   @Override
   public final float getScaleRatio() {
      return this.endAlpha;
   }

   @Override
   public final void setScaleRatio(float value) {
      this.endAlpha = value;
      this.markChanged();
   }

   @Override
   public final float getRotationRatio() {
      return this.startSize;
   }

   @Override
   public final void setRotationRatio(float value) {
      this.startSize = value;
      this.markChanged();
   }

   @Override
   public final float getSkewRatio() {
      return this.endSize;
   }

   @Override
   public final void setSkewRatio(float value) {
      this.endSize = value;
      this.markChanged();
   }

   @Override
   public final float getShearRatio() {
      return this.offsetX;
   }

   @Override
   public final void setShearRatio(float value) {
      this.offsetX = value;
      this.markChanged();
   }

   @Override
   public final double getOpacity() {
      return this.angle;
   }

   @Override
   public final void setOpacity(double value) {
      this.angle = value;
      this.markChanged();
   }

   @Override
   public final float getScale() {
      return this.opacity;
   }

   @Override
   public final void setScale(float value) {
      this.opacity = value;
      this.markChanged();
   }

   @Override
   public final double getRotation() {
      return this.size;
   }

   @Override
   public final void setRotation(double value) {
      this.size = value;
      this.markChanged();
   }

   @Override
   public final byte getLineWidthType() {
      return this.flags;
   }

   @Override
   public final void setLineWidthType(byte value) {
      this.flags = value;
      this.markChanged();
   }

   @Override
   public final double getSkew() {
      return this.offsetY;
   }

   @Override
   public final void setSkew(double value) {
      this.offsetY = value;
      this.markChanged();
   }

   @Override
   public final double getShear() {
      return this.blurSize;
   }

   @Override
   public final void setShear(double value) {
      this.blurSize = value;
      this.markChanged();
   }

   @Override
   public final boolean isVisible() {
      return this.rotateWithShape;
   }

   @Override
   public final void setVisible(boolean value) {
      this.rotateWithShape = value;
      this.markChanged();
   }

   @Override
   public final double getMiterLimit() {
      return this.scaleX;
   }

   @Override
   public final void setMiterLimit(double value) {
      this.scaleX = value;
      this.markChanged();
   }

   @Override
   public final double getDashOffset() {
      return this.scaleY;
   }

   @Override
   public final void setDashOffset(double value) {
      this.scaleY = value;
      this.markChanged();
   }

   public final NumericStyleEditorReadOnly getReflectionData() {
      return this.getReflectionParams();
   }

   /**
    * Built once on first request and reused afterwards; the wrapper receives this instance.
    */
   final FiniteValueWrapper getReflectionParams() {
      if(this.reflectionParams == null) {
         this.reflectionParams = new FiniteValueWrapper(this);
      }

      return this.reflectionParams;
   }

   @Override
   public final Copyable getOwner() {
      return this.owner;
   }

   @Override
   public final long getShapeId() {
      return this.version;
   }

   @Override
   public final ColorSchemeInfo getStyle() {
      if(this.effectList == null) {
         // The lookup fills c[0] by searching upward from owner. If it finds nothing, the field
         // stays null and the search repeats on the next call.
         ColorSchemeInfo[] c = new ColorSchemeInfo[]{this.effectList};
         AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, this.owner, c);
         this.effectList = c[0];
      }

      return this.effectList;
   }

   private void markChanged() {
      // The counter moves before listeners run, so a listener reading getShapeId sees the new
      // value.
      ++this.version;
      this.notifyChanged();
   }

   private ChangeListener changeListener;
   /**
    * The initializer installs changeListener, which runs each non-null entry of this list in turn.
    */
   final DelegateList<ChangeListener> changeEvent = new DelegateList<ChangeListener>() {
      {
         ReflectionEffect2.this.changeListener = new ChangeListener() {
            @Override
            public void execute() {
               for (ChangeListener h : items) {
                  if(h != null) {
                     h.execute();
                  }
               }

            }
         };
      }
   };

   private void notifyChanged() {
      ChangeListener l = this.changeListener;
      // Skips dispatch when nothing is subscribed.
      if(l != null && !this.changeEvent.isEmpty()) {
         l.execute();
      }
   }

   ReflectionEffect2(Copyable owner) {
      this.owner = owner;
   }

   @Override
   public boolean equals(Object obj) {
      ReflectionEffect2 other = TypeUtil.cast(obj, ReflectionEffect2.class);
      // A failed cast leaves other null, which compares unequal.
      if(other == null) {
         return false;
      } else if(ObjectUtils.referenceEquals(this, obj)) {
         return true;
      } else if(!CommonUtil.floatEquals(this.flags, other.flags)) {
         return false;
      } else if(!CommonUtil.doubleEquals(this.angle, other.angle)) {
         return false;
      } else if(!CommonUtil.floatEquals(this.opacity, other.opacity)) {
         return false;
      } else if(!CommonUtil.doubleEquals(this.size, other.size)) {
         return false;
      } else if(!CommonUtil.floatEquals(this.startAlpha, other.startAlpha)) {
         return false;
      } else if(!CommonUtil.floatEquals(this.endAlpha, other.endAlpha)) {
         return false;
      } else if(!CommonUtil.floatEquals(this.startSize, other.startSize)) {
         return false;
      } else if(!CommonUtil.floatEquals(this.endSize, other.endSize)) {
         return false;
      } else if(!CommonUtil.floatEquals(this.offsetX, other.offsetX)) {
         return false;
      } else if(!CommonUtil.doubleEquals(this.offsetY, other.offsetY)) {
         return false;
      } else if(!CommonUtil.doubleEquals(this.blurSize, other.blurSize)) {
         return false;
      } else if(!CommonUtil.objectEquals(this.rotateWithShape, other.rotateWithShape)) {
         return false;
      } else if(!CommonUtil.doubleEquals(this.scaleX, other.scaleX)) {
         return false;
      } else {
         return CommonUtil.doubleEquals(this.scaleY, other.scaleY);
      }
   }

   @Override
   public int hashCode() {
      // Adding zero turns -0.0 into 0.0, which equals counts as the same value.
      int hash = this.flags;
      // Folds each field in with multiplier 31, starting from the flags byte and following the
      // same field order as equals.
      hash = 31 * hash + Double.valueOf(this.angle + 0.0D).hashCode();
      hash = 31 * hash + Float.valueOf(this.opacity + 0.0F).hashCode();
      hash = 31 * hash + Double.valueOf(this.size + 0.0D).hashCode();
      hash = 31 * hash + Float.valueOf(this.startAlpha + 0.0F).hashCode();
      hash = 31 * hash + Float.valueOf(this.endAlpha + 0.0F).hashCode();
      hash = 31 * hash + Float.valueOf(this.startSize + 0.0F).hashCode();
      hash = 31 * hash + Float.valueOf(this.endSize + 0.0F).hashCode();
      hash = 31 * hash + Float.valueOf(this.offsetX + 0.0F).hashCode();
      hash = 31 * hash + Double.valueOf(this.offsetY + 0.0D).hashCode();
      hash = 31 * hash + Double.valueOf(this.blurSize + 0.0D).hashCode();
      hash = 31 * hash + Boolean.valueOf(this.rotateWithShape).hashCode();
      hash = 31 * hash + Double.valueOf(this.scaleX + 0.0D).hashCode();
      hash = 31 * hash + Double.valueOf(this.scaleY + 0.0D).hashCode();
      return hash;
   }

   @Override
   public EffectType provide() {
      // Supplies the lazily created reflection wrapper as the effect.
      return this.getReflectionData();
   }

}
