/*
 * Adds two short offsets and a background value to the base settings, each stored and returned as
 * given.
 */
package com.belvovio.viewer.internal.engine.core.render.common.options;

import com.belvovio.viewer.internal.barcode.settings.CheckDigitModulus;

public class ImageOptions extends BaseOptions {
   private short offsetX;
   private short offsetY;
   private CheckDigitModulus background;

   public short getOffsetX() {
      return this.offsetX;
   }

   /**
    * Callers holding an int must cast it to short, and values outside -32768..32767 wrap during
    * that cast, before this setter sees them.
    */
   public void setOffsetX(short offsetX) {
      this.offsetX = offsetX;
   }

   public short getOffsetY() {
      return this.offsetY;
   }

   public void setOffsetY(short offsetY) {
      this.offsetY = offsetY;
   }

   public CheckDigitModulus getBackground() {
      return this.background;
   }

   public void setBackground(CheckDigitModulus background) {
      this.background = background;
   }
}
