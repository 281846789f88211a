/*
 * Breaks a string into runs of consecutive code points that share a CharClassifier category and
 * word/non-word status. splitRuns walks the code points, and addRun appends each non-empty slice
 * to the caller's list as a TextRun3 whose wide flag is true for word-character runs.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.CharClassifier;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class TextRun3 {
   public final String text;
   public boolean wide;
   public final byte kind;
   public ShapeStyle8 attributes = new ShapeStyle8();

   private TextRun3(String text, boolean wide, byte kind) {
      this.text = text;
      this.wide = wide;
      this.kind = kind;
   }

   @Override
   public String toString() {
      return this.text;
   }

   // Splits text into runs where the character category or the word/non-word kind changes.
   public static void splitRuns(String text, IList2<TextRun3> output) {
      if (!StringUtil.isEmpty(text)) {
         int iChar = 0;
         ItemList<CodePoint> Chars = new ItemList(new TextSequence(text));
         int runStart = 0;
         // Starting as non-word means a leading word character triggers a split at index 0; addRun
         // drops that empty run.
         boolean isWide = true;
         byte category = CharClassifier.getCharCategory(((CodePoint)Chars.get_Item(0)).toCodePoint());

         for(int i = 0; i < Chars.size(); ++i) {
            CodePoint ch = ((CodePoint)Chars.get_Item(i)).duplicate();
            boolean isCharWide = !CharClassifier.isWordChar(ch.highChar);
            // A 8722 character right after a 61 is kept on the non-word side, whatever the
            // classifier says.
            if (ch.highChar == 8722 && i != 0 && ((CodePoint)Chars.get_Item(i - 1)).highChar == 61) {
               isCharWide = true;
            }

            byte nextCategory = CharClassifier.getCharCategory(ch.toCodePoint());
            if (isCharWide != isWide || nextCategory != category) {
               addRun(text, runStart, iChar, !isWide, category, output);
               isWide = isCharWide;
               category = nextCategory;
               runStart = iChar;
            }

            // iChar counts UTF-16 units, so a surrogate pair advances it by 2 and the substring
            // bounds stay aligned with text.
            iChar += ch.isPair ? 2 : 1;
         }

         addRun(text, runStart, text.length(), !isWide, category, output);
      }
   }

   private static void addRun(String text, int start, int end, boolean wide, byte category, IList2<TextRun3> runs) {
      if (start < end) {
         TextRun3 run = new TextRun3(StringUtil.substring(text, start, end - start), wide, category);
         runs.addItem(run);
      }

   }
}
