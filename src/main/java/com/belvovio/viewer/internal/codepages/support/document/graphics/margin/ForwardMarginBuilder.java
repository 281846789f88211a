/*
 * Finds the starting direction of a path and turns it into margin data. build resets the cursor,
 * replays the segments into this object as a PathSink, and stops after the first drawing segment.
 * Each drawing callback stores in last the start direction from DeltaCalculator, measured from the
 * point set by the latest moveTo. The result uses that point as the anchor and the direction as
 * the position, or is null when no drawing segment occurs.
 */
package com.belvovio.viewer.internal.codepages.support.document.graphics.margin;

import com.belvovio.viewer.internal.common.rendering.imaging.graphics.alignment.PathAlignment;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.path.PathSink;
import com.belvovio.viewer.internal.rendering.imaging.vector.support.segment.Segment;
import com.belvovio.viewer.internal.rendering.imaging.vector.support.segment.SegmentList;

import java.util.Iterator;

public class ForwardMarginBuilder implements PathSink {
   private PathAlignment sourcePath;
   private DeltaCalculator deltaCalc;
   /**
    * moveTo changes this point in place, and the same object is handed to MarginData, so build
    * allocates a fresh one on each run to leave earlier results untouched.
    */
   private FloatPoint current;
   private FloatPoint last;

   public ForwardMarginBuilder(PathAlignment sourcePath) {
      this.sourcePath = sourcePath;
      this.deltaCalc = new DeltaCalculator();
   }

   public MarginData build(SegmentList segments) {
      this.current = new FloatPoint(0.0F, 0.0F);
      this.last = null;
      Iterator iterator = segments.segments();

      // Replays segments until the first one yields a direction
      while(iterator.hasNext()) {
         Segment segment = (Segment)iterator.next();
         segment.accept(this);
         if (this.last != null) {
            break;
         }
      }

      // Null when the list is empty or holds only moveTo and closePath segments, since those never
      // set last.
      return this.last == null ? null : MarginData.create(this.sourcePath, this.current, this.last);
   }

   @Override
   public void moveTo(float x, float y) {
      this.current.setX(x);
      this.current.setY(y);
   }

   @Override
   public void lineTo3(float x, float y) {
      // Only the first two values, the start direction, are kept. A zero-length line gives (1, 0).
      float[] delta = this.deltaCalc.computeDelta(this.current.getX(), this.current.getY(), x, y);
      this.last = new FloatPoint(delta[0], delta[1]);
   }

   @Override
   public void quadTo3(float x1, float y1, float x2, float y2) {
      // Uses the start leg from current to the control point, or the chord when that leg has zero
      // length.
      float[] delta = this.deltaCalc.computeDelta(this.current.getX(), this.current.getY(), x1, y1, x2, y2);
      this.last = new FloatPoint(delta[0], delta[1]);
   }

   @Override
   public void curveTo3(float x1, float y1, float x2, float y2, float x3, float y3) {
      float[] delta = this.deltaCalc.computeDelta(this.current.getX(), this.current.getY(), x1, y1, x2, y2, x3, y3);
      this.last = new FloatPoint(delta[0], delta[1]);
   }

   /**
    * Closing or finishing neither moves the cursor nor sets a direction, so build keeps looking at
    * later segments.
    */
   @Override
   public void closePath3() {
   }

   @Override
   public void finish() {
   }
}
