/*
 * Supplies a one-character "?" text whose style is a StringCharReader over that same string.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.TextSource4;
import com.belvovio.viewer.internal.layout7.TextStyle5;

final class PlaceholderText extends TextSource4 {
   private String text;
   private StringCharReader textStyle;

   PlaceholderText() {
      // The style reader is built from the same string, so its content matches getLength, which is
      // 1.
      this.text = "?";
      this.textStyle = new StringCharReader(this.text);
   }

   @Override
   public final TextStyle5 getTextStyle() {
      return this.textStyle;
   }

   @Override
   public final int getLength() {
      return this.text.length();
   }
}
