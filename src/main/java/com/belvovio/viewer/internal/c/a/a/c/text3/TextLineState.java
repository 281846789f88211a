/*
 * Mutable layout progress shared by TextLayout2 and its line breaker: inputs copied when it is
 * created, the current line's character range, a first-in-first-out queue of runs for that line,
 * and the count of finished lines.
 */
package com.belvovio.viewer.internal.c.a.a.c.text3;

import com.belvovio.viewer.internal.drawing.FontSpec;
import com.belvovio.viewer.internal.drawing.StringFormat2;

import java.util.LinkedList;
import java.util.Queue;

public class TextLineState {
   public String text;
   public FontSpec font;
   public StringFormat2 format;
   public float width;
   public float height;
   public boolean hasTabs;
   public float indent;
   public float[] tabStops;
   public String newline;
   public int lineStart;
   public int lineEnd;
   /**
    * Consumed by buildLine, which polls a lone run or clears the queue after several.
    */
   Queue<TextLineState.TextRun> runs = new LinkedList();
   String lineText;
   /**
    * Incremented once per built line, and raised only temporarily inside fitsWidth.
    */
   public int lineIndex;

   /**
    * Empty or reversed ranges are dropped, so no run has zero length.
    */
   public void addRun(int start, int end, float width) {
      if (start < end) {
         this.runs.add(new TextLineState.TextRun(start, end, width));
      }

   }

   void clearRuns() {
      this.runs.clear();
   }

   public static class TextRun {
      public int start;
      public int end;
      public float runWidth;

      public TextRun(int start, int end, float width) {
         this.start = start;
         this.end = end;
         this.runWidth = width;
      }
   }
}
