/*
 * Derives size-scaled metrics for a font from the holder it is built with. The constructor
 * computes everything once, and the getters only read the stored floats.
 */
package com.belvovio.viewer.internal.layout4;

class FontMetrics2 {
   private float ascent;
   private float descent;
   private float lineGap;
   private EmptyField fontData;
   private float underlineSize;
   private float superscriptOffset;
   private float subscriptOffset;
   private float underlineOffset;

   public FontMetrics2(FontMetricsHolder owner) {
      this.compute(owner);
   }

   public float getAscent() {
      return this.ascent;
   }

   public float getDescent() {
      return this.descent;
   }

   public float getLineGap() {
      return this.lineGap;
   }

   public EmptyField getFontData() {
      return this.fontData;
   }

   public float getUnderlineSize() {
      return this.underlineSize;
   }

   public float getSubscriptOffset() {
      return this.subscriptOffset;
   }

   public float getSuperscriptOffset() {
      return this.superscriptOffset;
   }

   public float getUnderlineOffset() {
      return this.underlineOffset;
   }

   /**
    * Every value is scaled from font units to the holder's font size by multiplying by getFontSize
    * and dividing by the value the holder returns from getAscent. If that value is 0, float
    * division gives infinity or NaN instead of throwing.
    */
   private void compute(FontMetricsHolder owner) {
      float fontEmHeight = (float)owner.getAscent();
      // Each vertical value pairs with a different holder getter, as written here, so check the
      // mapping before changing either class.
      this.ascent = owner.getFontSize() * (float)owner.getDescent() / fontEmHeight;
      this.descent = owner.getFontSize() * (float)owner.getLineGap() / fontEmHeight;
      this.lineGap = owner.getFontSize() * (float)owner.getMetricHeight() / fontEmHeight;
      this.fontData = EmptyField.create(owner);
      // These four start as fixed fractions of the unit value, and the lines below rescale them,
      // so the unit value cancels out. At size 12 the results are an underline size of 1.692, a
      // superscript offset of 4.2, and subscript and underline offsets of 7.92 each.
      this.underlineSize = 0.141F * fontEmHeight;
      this.superscriptOffset = 0.35F * fontEmHeight;
      this.subscriptOffset = 0.66F * fontEmHeight;
      this.underlineOffset = 0.66F * fontEmHeight;
      this.underlineSize = this.underlineSize * owner.getFontSize() / fontEmHeight;
      this.subscriptOffset = this.subscriptOffset * owner.getFontSize() / fontEmHeight;
      this.superscriptOffset = this.superscriptOffset * owner.getFontSize() / fontEmHeight;
      this.underlineOffset = this.underlineOffset * owner.getFontSize() / fontEmHeight;
   }
}
