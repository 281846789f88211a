/*
 * Converts one format character at a time between two date-format notations. Forward turns 't'
 * into 'h' and 'å' into 'y', and backward does the reverse. In each direction the letters the
 * other side uses (h, H, y, Y forward; t, å backward) get a preceding backslash so they stay
 * literal. Every other character goes to BaseEvaluator.scanTokenEnd.
 */
package com.belvovio.viewer.internal.shapes;

/**
 * Swaps hour and year format characters between two format notations.
 */
class FormatCharMapper extends CharTranslator {
   /**
    * Any text between copyStart and index is flushed to sb first, so the replacement lands after
    * it; pattern "dd t" with copyStart 0 and index 3 appends "dd " then "h". The return value
    * -index-2 equals ~(index+1), the complement of the next position: index 3 gives -5.
    */
   @Override
   public int mapForward(final char[] pattern, final int index, final int end, final int copyStart,
         final StringBuilder sb, final ByteFlag state) {
      switch (pattern[index]) {
      case 'h':
      case 'H':
      case 'y':
      case 'Y': {
         if (copyStart < index) {
            sb.append(pattern, copyStart, index - copyStart);
         }
         sb.append('\\');
         sb.append(pattern[index]);
         state.flags = 48;
         return -index - 2;
      }
      case 't': {
         if (copyStart < index) {
            sb.append(pattern, copyStart, index - copyStart);
         }
         sb.append('h');
         state.flags = 25;
         return -index - 2;
      }
      case '\u00e5': {
         if (copyStart < index) {
            sb.append(pattern, copyStart, index - copyStart);
         }
         sb.append('y');
         state.flags = 17;
         return -index - 2;
      }
      default: {
         return BaseEvaluator.scanTokenEnd(pattern, index, end, copyStart, sb);
      }
      }
   }

   /**
    * Inverse of mapForward: 'y' or 'Y' becomes 'å', and 'h' or 'H' becomes 't'. A literal 't' or
    * 'å' in the source is escaped, so 't' mapped forward to 'h' comes back as 't'.
    */
   @Override
   public int mapBackward(final char[] pattern, final int index, final int end, final int copyStart,
         final StringBuilder sb, final ByteFlag state) {
      switch (pattern[index]) {
      case 'Y':
      case 'y': {
         if (copyStart < index) {
            sb.append(pattern, copyStart, index - copyStart);
         }
         sb.append('\u00e5');
         state.flags = 17;
         return -index - 2;
      }
      case 'h':
      case 'H': {
         if (copyStart < index) {
            sb.append(pattern, copyStart, index - copyStart);
         }
         sb.append('t');
         state.flags = 25;
         return -index - 2;
      }
      case 't':
      case '\u00e5': {
         if (copyStart < index) {
            sb.append(pattern, copyStart, index - copyStart);
         }
         sb.append('\\');
         sb.append(pattern[index]);
         state.flags = 48;
         return -index - 2;
      }
      default: {
         return BaseEvaluator.scanTokenEnd(pattern, index, end, copyStart, sb);
      }
      }
   }
}
