/*
 * Token of kind ENCODED_TEXT_KIND whose value is the input string passed through
 * NameNormalizer.unquote once, at construction.
 */
package com.belvovio.viewer.internal.mime;

class EncodedText extends TokenBase {
   private final String text;

   public EncodedText(String s) {
      super(ENCODED_TEXT_KIND);
      this.text = NameNormalizer.unquote(s);
   }

   @Override
   protected String getValue() {
      return this.text;
   }
}
