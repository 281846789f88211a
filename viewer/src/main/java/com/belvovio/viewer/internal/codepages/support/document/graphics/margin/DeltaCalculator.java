/*
 * Computes the start and end directions of line, quadratic and cubic segments as four floats:
 * start dx and dy, then end dx and dy. A zero-length control leg falls back to the next point that
 * differs. A fully collapsed segment goes to the line form and yields {1, 0, 1, 0}.
 */
package com.belvovio.viewer.internal.codepages.support.document.graphics.margin;

public class DeltaCalculator {
   // A zero-length line yields the unit x direction
   public float[] computeDelta(float x0, float y0, float x1, float y1) {
      x1 -= x0;
      y1 -= y0;
      if (x1 == 0.0F && y1 == 0.0F) {
         x1 = 1.0F;
      }

      // Start and end are the same vector; for example (2, 3) to (5, 7) gives {3, 4, 3, 4}.
      return new float[]{x1, y1, x1, y1};
   }

   public float[] computeDelta(float x1, float y1, float x2a, float y2a, float x3a, float y3a) {
      float[] coords = new float[16];
      coords[0] = x1;
      coords[1] = y1;
      coords[2] = x2a;
      coords[3] = y2a;
      coords[4] = x3a;
      coords[5] = y3a;
      float startDx = coords[2] - coords[0];
      float startDy = coords[3] - coords[1];
      float endDx = coords[4] - coords[2];
      float endDy = coords[5] - coords[3];
      // A degenerate control point falls back to the chord direction
      if (startDx == 0.0F && startDy == 0.0F || endDx == 0.0F && endDy == 0.0F) {
         // Example: start (0, 0), control (0, 0) and end (4, 2) set both directions to (4, 2).
         startDx = endDx = coords[4] - coords[0];
         startDy = endDy = coords[5] - coords[1];
      }

      if (startDx == 0.0F && startDy == 0.0F) {
         // Reached only when all three points coincide. Passing the start point twice makes the
         // line form return {1, 0, 1, 0}.
         return this.computeDelta(x1, y1, coords[0], coords[1]);
      } else {
         return new float[]{startDx, startDy, endDx, endDy};
      }
   }

   public float[] computeDelta(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
      float[] coords = new float[16];
      coords[0] = x0;
      coords[1] = y0;
      coords[2] = x1;
      coords[3] = y1;
      coords[4] = x2;
      coords[5] = y2;
      coords[6] = x3;
      coords[7] = y3;
      float startDx = coords[2] - coords[0];
      float startDy = coords[3] - coords[1];
      float endDx = coords[6] - coords[4];
      float endDy = coords[7] - coords[5];
      boolean startDegenerate = startDx == 0.0F && startDy == 0.0F;
      boolean endDegenerate = endDx == 0.0F && endDy == 0.0F;
      // The start leg tries the second control point and then the end point. For example, p0 = p1
      // = (0, 0) with p2 = (3, 0) gives a start of (3, 0).
      if (startDegenerate) {
         startDx = coords[4] - coords[0];
         startDy = coords[5] - coords[1];
         if (startDx == 0.0F && startDy == 0.0F) {
            startDx = coords[6] - coords[0];
            startDy = coords[7] - coords[1];
         }
      }

      // The end leg tries the first control point and then the start point, both measured toward
      // the end point.
      if (endDegenerate) {
         endDx = coords[6] - coords[2];
         endDy = coords[7] - coords[3];
         if (endDx == 0.0F && endDy == 0.0F) {
            endDx = coords[6] - coords[0];
            endDy = coords[7] - coords[1];
         }
      }

      if (startDx == 0.0F && startDy == 0.0F) {
         // Reached only when all four points coincide, and it yields {1, 0, 1, 0}.
         return this.computeDelta(x0, y0, coords[0], coords[1]);
      } else {
         return new float[]{startDx, startDy, endDx, endDy};
      }
   }
}
