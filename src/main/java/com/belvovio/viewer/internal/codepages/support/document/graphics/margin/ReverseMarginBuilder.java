/*
 * Mirrors the forward builder but replays the reversed segment list and negates each direction it
 * computes. build resets the cursor and stops at the first drawing segment of the reversed list.
 * The result pairs the source alignment with the latest moveTo point as anchor and the negated
 * direction as position, or null when no drawing segment occurs.
 */
package com.belvovio.viewer.internal.codepages.support.document.graphics.margin;

import com.belvovio.viewer.internal.common.rendering.imaging.graphics.alignment.PathAlignment;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.path.PathSink;
import com.belvovio.viewer.internal.rendering.imaging.vector.support.segment.Segment;
import com.belvovio.viewer.internal.rendering.imaging.vector.support.segment.SegmentList;

import java.util.Iterator;

public class ReverseMarginBuilder implements PathSink {
   private PathAlignment sourcePath;
   private DeltaCalculator deltaCalc;
   private FloatPoint current;
   private FloatPoint last;

   public ReverseMarginBuilder(PathAlignment alignment) {
      this.sourcePath = alignment;
      this.deltaCalc = new DeltaCalculator();
   }

   public MarginData build(SegmentList segments) {
      // A fresh point is needed because moveTo mutates it and the returned MarginData keeps the
      // same object.
      this.current = new FloatPoint(0.0F, 0.0F);
      this.last = null;
      // The reversed list supplies its own moveTo, so current ends up at that list's first point
      // before any direction is measured.
      Iterator iterator = segments.reversed().segments();

      while(iterator.hasNext()) {
         Segment segment = (Segment)iterator.next();
         segment.accept(this);
         if (this.last != null) {
            break;
         }
      }

      // Null if the reversed list has no line, quad or curve segment.
      return this.last == null ? null : MarginData.create(this.sourcePath, this.current, this.last);
   }

   @Override
   public void moveTo(float x, float y) {
      this.current.setX(x);
      this.current.setY(y);
   }

   // Directions are negated because the path is walked backwards
   @Override
   public void lineTo3(float x, float y) {
      float[] delta = this.deltaCalc.computeDelta(this.current.getX(), this.current.getY(), x, y);
      // Example: a reversed line from (5, 0) to (2, 0) gives the delta (-3, 0), which is stored as
      // (3, 0).
      this.last = new FloatPoint(-delta[0], -delta[1]);
   }

   @Override
   public void quadTo3(float x1, float y1, float x2, float y2) {
      float[] delta = this.deltaCalc.computeDelta(this.current.getX(), this.current.getY(), x1, y1, x2, y2);
      // Only the negated start leg is kept; the end direction in the last two values is ignored.
      this.last = new FloatPoint(-delta[0], -delta[1]);
   }

   @Override
   public void curveTo3(float x1, float y1, float x2, float y2, float x3, float y3) {
      float[] delta = this.deltaCalc.computeDelta(this.current.getX(), this.current.getY(), x1, y1, x2, y2, x3, y3);
      this.last = new FloatPoint(-delta[0], -delta[1]);
   }

   @Override
   public void closePath3() {
   }

   @Override
   public void finish() {
   }
}
