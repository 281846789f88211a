/*
 * Holds an index, a level, math settings and two scale settings for a presentation. The settings
 * and scale objects are final, so callers change them in place through the getters. Its copy
 * method hands back the parent presentation instead of a new object.
 */
package com.belvovio.viewer.internal.shapes3;

public class TransformResult implements Copyable, TransformInfo {
   private Copyable parent;
   private int index;
   private byte level;
   private final MathSettings settings;
   private final ScaleSettings2 scaleX;
   private final ScaleSettings2 scaleY;

   @Override
   public final int getIndex()
   {
       return index;
   }
   @Override
   public final void setIndex(int value)
   {
       index = value;
   }

   @Override
   public final byte getLevel() {
      return this.level;
   }

   @Override
   public final void setLevel(byte value) {
      this.level = value;
   }

   public final MathSettings getSettings() {
      return this.settings;
   }

   @Override
   public final Zoom getScaleX() {
      return this.scaleX;
   }

   @Override
   public final Zoom getScaleY() {
      return this.scaleY;
   }

   TransformResult(Presentation2 parent) {
      this.parent = parent;
      this.index = 0;
      // The level starts at -1 and the index at 0 until a caller sets them.
      this.level = -1;
      this.settings = new MathFormatSettings();
      this.scaleX = new ScaleSettings2();
      // The X and Y scales start at different values, 73 and 1.
      this.scaleX.setScale(73);
      this.scaleY = new ScaleSettings2();
      this.scaleY.setScale(1);
   }

   @Override
   public final Copyable copy() {
      return this.parent;
   }
}
