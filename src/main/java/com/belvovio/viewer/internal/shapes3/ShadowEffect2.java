/*
 * Holds shadow settings (a float, a double, a style index and an owned colour format) and counts
 * edits in a version counter. Setters bump the counter only. Listeners on changeEvent run when the
 * colour format signals a change through changeHandler, which the constructor registers on it.
 * getShapeId combines this counter with the colour's counter, so an edit to either one changes the
 * id.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class ShadowEffect2 implements ShapeInfo, ShadowSettings, ResourceProvider, Cloneable {

   /**
    * Backs getScale and setScale.
    */
   private float blurRadius;
   /**
    * Backs getRotation and setRotation.
    */
   private double distance;
   private int style = 0;
   private ColorFormat format;
   private Copyable owner;
   private long version;
   private FormatData nestedEffect;
   private ColorSchemeInfo effectList;


   @Override
   public final float getScale() {
      return this.blurRadius;
   }

   @Override
   public final void setScale(float value) {
      this.blurRadius = value;
      this.markChanged();
   }

   @Override
   public final double getRotation() {
      return this.distance;
   }

   @Override
   public final void setRotation(double value) {
      this.distance = value;
      this.markChanged();
   }

   @Override
   public final Color4 getColor() {
      return this.format;
   }

   @Override
   public final int getStyleIndex() {
      return this.style;
   }

   @Override
   public final void setStyleIndex(int value) {
      this.style = value;
      this.markChanged();
   }

   public final Formattable getEffectData() {
      return this.getNestedEffect();
   }

   final FormatData getNestedEffect() {
      if(this.nestedEffect == null) {
         this.nestedEffect = new FormatData(this);
      }

      // Refreshes the wrapper on every request, not only when it is first created.
      this.nestedEffect.updateFromCache(FormatData.class);
      return this.nestedEffect;
   }

   @Override
   public final Copyable getOwner() {
      return this.owner;
   }

   @Override
   public final long getShapeId() {
      // Adds the two counters within 32 bits: each is masked to its low 32 bits and the sum is
      // masked again. For example, 0xFFFFFFFF + 2 wraps to 1.
      return (long)((long)this.version & 4294967295L) + (long)((long)this.format.getShapeId() & 4294967295L) & 4294967295L;
   }

   @Override
   public final ColorSchemeInfo getStyle() {
      if(this.effectList == null) {
         // The lookup fills c[0] by searching upward from owner; if it finds nothing, it repeats
         // on the next call.
         ColorSchemeInfo[] c = new ColorSchemeInfo[]{this.effectList};
         AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, this.owner, c);
         this.effectList = c[0];
      }

      return this.effectList;
   }

   /**
    * Only the counter moves here, and listeners are not run.
    */
   private void markChanged() {
      ++this.version;
   }

   private ChangeListener changeListener;
   final DelegateList<ChangeListener> changeEvent = new DelegateList<ChangeListener>() {
      {
         ShadowEffect2.this.changeListener = new ChangeListener() {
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
      if(l != null && !this.changeEvent.isEmpty()) {
         l.execute();
      }
   }

   /**
    * Registered on the colour format, it forwards that format's change signal to this shadow's
    * listeners.
    */
   final AbstractAction changeHandler = new AbstractAction() {
      @Override
      public String getDelegateId() {
         return "Aspose.Slides.Effects.PresetShadow.OnEffectChanged()";
      }

      @Override
      public void execute() {
         ShadowEffect2.this.notifyChanged();
      }
   };

   ShadowEffect2(Copyable owner) {
      this.owner = owner;
      // The format is created with this shadow as its parent; getColor returns this same object.
      this.format = new ColorFormat(this, 7);
      // addIfAbsent keeps the handler from being registered twice on the format.
      this.format.changeListenerHolder.addIfAbsent(this.changeHandler);
   }

   @Override
   public boolean equals(Object obj) {
      ShadowEffect2 other = TypeUtil.cast(obj, ShadowEffect2.class);
      if(other == null) {
         return false;
      } else if(ObjectUtils.referenceEquals(this, obj)) {
         return true;
      } else if(!CommonUtil.floatEquals(this.blurRadius, other.blurRadius)) {
         return false;
      } else if(!CommonUtil.doubleEquals(this.distance, other.distance)) {
         return false;
      } else if(!CommonUtil.floatEquals(this.style, other.style)) {
         return false;
      } else if(!CommonUtil.objectEquals(this.format, other.format)) {
         return false;
      } else {

         return true;
      }
   }

   @Override
   public int hashCode() {
      return super.hashCode();
   }

   @Override
   public EffectType provide() {
      // Supplies the nested effect wrapper, refreshed on each call.
      return this.getEffectData();
   }

}
