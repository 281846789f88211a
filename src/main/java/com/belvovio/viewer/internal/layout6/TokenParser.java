/*
 * Turns a format expression into a LineFormatter. A quote-aware scanner feeds each character to a
 * callback, which classifies it through TokenTableHolder and sorts it into literal text,
 * placeholder markers or flags.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;

class TokenParser {

   final LineFormatter parse(String expression) {
      // One-element arrays let the anonymous callback update these values.
      final boolean[] trimLeading = new boolean[1];
      final boolean[] trimTrailing = new boolean[1];
      final boolean[] keepTail = new boolean[1];
      final VersionedList lines = new VersionedList();
      final TextBuilder[] current = new TextBuilder[] {
         new TextBuilder()
      };
      CharScanner.CharAcceptor acceptor = new CharScanner.CharAcceptor() {
         @Override
         public boolean accept(char value, boolean control) {
            int marker = 0;
            if (!control) {
                marker = TokenTableHolder.getInstance().classify(value);
            }
            // A new segment starts with the first character, and again when a literal arrives
            // after the current segment already has placeholders. For example, literal, literal,
            // placeholder, placeholder, literal, placeholder yields two segments: the first with
            // two placeholders, the second with one.
            boolean newLine = lines.size() >= 1
               && ((LineFormatter.LineSegment)lines.getAt(lines.size() - 1)).getBreaks().size() > 0;
            if (newLine && marker == 0) {
                newLine = true;
            } else {
                newLine = false;
            }
            if (lines.size() < 1 || newLine) {
                if (lines.size() > 0) {
                    ((LineFormatter.LineSegment)lines.getAt(lines.size() - 1)).setLineText(current[0].toString());
                    current[0] = new TextBuilder();
                }
                lines.addItem(new LineFormatter.LineSegment());
            }
            // Markers 1 and 2 are placeholders, 3 to 5 set flags; any other value is literal text.
            switch (marker) {
                default:
                current[0].appendChar(value);
                break;
                case 1:
                case 2:
                ((LineFormatter.LineSegment)lines.getAt(lines.size() - 1)).getBreaks().addItem(Integer.valueOf(marker));
                break;
                case 3:
                trimLeading[0] = true;
                break;
                case 4:
                trimTrailing[0] = true;
                break;
                case 5:
                keepTail[0] = true;
            }
            return true;
        }
      };
      QuoteAwareScanner scanner = new QuoteAwareScanner(acceptor);
      scanner.scanString(expression);
      // No later literal closes the last segment, so its text is stored here; an empty expression
      // leaves no segments.
      if (lines.size() > 0) {
         ((LineFormatter.LineSegment)lines.getAt(lines.size() - 1)).setLineText(current[0].toString());
      }
      return new LineFormatter(lines, trimLeading[0], trimTrailing[0], keepTail[0]);
   }
}
