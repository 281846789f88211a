/*
 * Keeps color-adjustment state for frames 0 to 4, together with a background color and a frame
 * count. Every setter reaches its frame through getFrame. In getFrame, frame 0 is the template:
 * the other frames start as copies of it. duplicate gives new FrameState objects and a duplicated
 * background.
 */
package com.belvovio.viewer.internal.imaging3;

import com.belvovio.viewer.internal.core.api.imaging.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.core.api.imaging.runtime.arrays.DeepCloneable;
import com.belvovio.viewer.internal.drawing10.ArgbColor;

public final class MultiFrameImage implements DeepCloneable, CloseableIterator {
   public ArgbColor background;
   public int frameCount;
   private boolean initialized;
   private FrameState frame0;
   private FrameState frame1;
   private FrameState frame2;
   private FrameState frame3;
   private FrameState frame4;

   public MultiFrameImage() {
      this.frameCount = 4;
      this.initialized = false;
   }

   @Override
   public void reset() {
   }

   @Override
   public Object duplicate() {
      // transform, palette and colorPairs stay shared with this image.
      MultiFrameImage copy = new MultiFrameImage();
      copy.frame0 = this.frame0 != null ? this.frame0.copy() : null;
      copy.frame1 = this.frame1 != null ? this.frame1.copy() : null;
      copy.frame2 = this.frame2 != null ? this.frame2.copy() : null;
      copy.frame3 = this.frame3 != null ? this.frame3.copy() : null;
      copy.frame4 = this.frame4 != null ? this.frame4.copy() : null;
      copy.background = this.background != null ? this.background.duplicate() : null;
      copy.frameCount = this.frameCount;
      copy.initialized = this.initialized;
      return copy;
   }

   /**
    * On every call, index 0 is replaced by a fresh copy of itself. A FrameState returned earlier
    * for index 0 therefore stops receiving later changes made through this method. Indices 1 to 4
    * are created once and then reused. Each starts as a copy of frame 0 at that moment, or of a
    * default FrameState if frame 0 is absent. Any other index returns null.
    */
   public MultiFrameImage.FrameState getFrame(int index) {
      FrameState template = this.frame0 != null ? this.frame0 : new MultiFrameImage.FrameState();
      switch(index) {
      case 0:
         this.frame0 = template.copy();
         return this.frame0;
      case 1:
         if (this.frame1 == null) {
            this.frame1 = template.copy();
         }

         return this.frame1;
      case 2:
         if (this.frame2 == null) {
            this.frame2 = template.copy();
         }

         return this.frame2;
      case 3:
         if (this.frame3 == null) {
            this.frame3 = template.copy();
         }

         return this.frame3;
      case 4:
         if (this.frame4 == null) {
            this.frame4 = template.copy();
         }

         return this.frame4;
      default:
         return null;
      }
   }

   /**
    * getFrame is called twice. For index 0 each call replaces frame 0, but the second copy carries
    * the transform set by the first, so both values stay. An index outside 0 to 4 gets null and
    * throws NullPointerException.
    */
   public void setFrameParams(ColorMatrix2 transform, int type, int index) {
      this.getFrame(index).transform = transform;
      this.getFrame(index).type = type;
   }

   public void setColors(ArgbColor low, ArgbColor high) {
      this.setColorRange(low.duplicate(), high.duplicate(), 0);
   }

   /**
    * Red, green and blue are each compared as unsigned 0 to 255 values, and alpha is not compared.
    * Example: low (10, 20, 30) with high (10, 5, 40) fails on green and throws ArgumentException2
    * before the frame is touched.
    */
   public void setColorRange(ArgbColor low, ArgbColor high, int index) {
      if ((low.getRed() & 255) <= (high.getRed() & 255) && (low.getGreen() & 255) <= (high.getGreen() & 255) && (low.getBlue() & 255) <= (high.getBlue() & 255)) {
         low.copyTo(this.getFrame(index).minColor);
         high.copyTo(this.getFrame(index).maxColor);
      } else {
         throw new ArgumentException2();
      }
   }

   public void setColorPairs(ColorPair[] pairs) {
      this.setColorPairsAt(pairs, 0);
   }

   public void setColorPairsAt(ColorPair[] pairs, int index) {
      // The array is kept by reference, so a caller's later edits to its elements show up in this
      // frame.
      this.getFrame(index).colorPairs = pairs;
   }

   public boolean isInitialized() {
      return this.initialized;
   }

   /**
    * The first call stores a duplicate of background. Later calls write into that existing object,
    * so anyone holding the public field sees the new color. Setting visibility through getFrame(0)
    * also replaces frame 0 with a copy.
    */
   public void initialize(int frameCount, ArgbColor background, boolean visible) {
      this.initialized = true;
      this.frameCount = frameCount;
      if (this.background == null) {
         this.background = background.duplicate();
      } else {
         background.copyTo(this.background);
      }

      this.getFrame(0).visible = visible;
   }

   public final class FrameState {
      public ArgbColor minColor = new ArgbColor();
      public ArgbColor maxColor = new ArgbColor();
      public ColorMatrix2 transform;
      public ColorMatrix2 inverseTransform;
      public ColorPair[] colorPairs;
      public Palette palette;
      public float opacity;
      public float gamma;
      public int delay;
      public int type;
      public String label;
      public boolean interpolated = false;
      public boolean visible;
      public boolean looping = false;
      public boolean enabled;

      /**
       * Primitive fields and the label are copied by value. minColor and maxColor are written into
       * the copy's own new ArgbColor objects. inverseTransform is shared by reference, like the
       * other references.
       */
      public MultiFrameImage.FrameState copy() {
         MultiFrameImage.FrameState copy = MultiFrameImage.this.new FrameState();
         copy.transform = this.transform;
         copy.type = this.type;
         copy.inverseTransform = this.inverseTransform;
         copy.gamma = this.gamma;
         copy.interpolated = this.interpolated;
         copy.opacity = this.opacity;
         copy.delay = this.delay;
         copy.looping = this.looping;
         copy.label = this.label;
         this.minColor.copyTo(copy.minColor);
         this.maxColor.copyTo(copy.maxColor);
         copy.colorPairs = this.colorPairs;
         copy.visible = this.visible;
         copy.palette = this.palette;
         copy.enabled = this.enabled;
         return copy;
      }
   }
}
