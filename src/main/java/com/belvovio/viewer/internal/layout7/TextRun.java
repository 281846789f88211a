/*
 * A text node over a fixed string, exposed as a CharSource; the default text is the single
 * character "?".
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.CharSequenceNode;
import com.belvovio.viewer.internal.layout7.internal.TextSource;

final class TextRun extends CharSequenceNode {
   private String text;
   private CharSource textStorage;

   TextRun() {
      this.text = "?";
      this.textStorage = new CharSource(this.text);
   }

   TextRun(String s) {
      this.text = s;
      this.textStorage = new CharSource(this.text);
   }

   @Override
   public final TextSource getSource() {
      return this.textStorage;
   }

   @Override
   public final int length() {
      // The length comes from the string, not from the source.
      return this.text.length();
   }
}
