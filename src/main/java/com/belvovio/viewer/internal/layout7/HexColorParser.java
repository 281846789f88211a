/*
 * Uses '#' as its marker character and accepts a token only when the literal matched, no more than
 * three digits were counted and the value is 1 to 6 characters long.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class HexColorParser extends TypedElement {
   @Override
   final boolean isValidHexColor(String text, int position) {
      if (!this.matchesLiteral(text, position)) {
         return false;
      } else if (this.getDigitCount() > 3) {
         return false;
      } else if (this.getValue().length() > 0 && this.getValue().length() <= 6) {
         // A non-empty remainder must begin with a hex digit; on success the remainder is added to
         // the lines and the level becomes the value's length, so a 6-character value gives level
         // 6.
         if (this.getRemainder().length() > 0 && !StringUtils.isHexDigit(this.getRemainder().charAt(0))) {
            return false;
         } else {
            ListUtil.add(this.getLines(), this.getRemainder());
            this.setLevel(this.getValue().length());
            return true;
         }
      } else {
         return false;
      }
   }

   @Override
   protected final boolean isHashChar(char c) {
      switch(c) {
      case '#':
         return true;
      default:
         return false;
      }
   }

   @Override
   final byte getTokenType() {
      return 15;
   }
}
