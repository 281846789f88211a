/*
 * Parses characters 8 to 17 of a text as hex into a key named "bm" plus those characters.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntFormatter;

final class BitmapKey extends HtmlAnchor {
   private BitmapKey(String text, String name, int kind) {
      super(kind, text, name, kind);
   }

   static BitmapKey parse(String text) {
      String x = text.substring(8, 18);
      int num;
      // A parseHex result of Integer.MIN_VALUE means the parse failed, and null is returned.
      return (num = IntFormatter.parseHex(x)) == Integer.MIN_VALUE ? null : new BitmapKey(text, "bm" + x, num);
   }

   @Override
   final int getKind() {
      return 0;
   }
}
