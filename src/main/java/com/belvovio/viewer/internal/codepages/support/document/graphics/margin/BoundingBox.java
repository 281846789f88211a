/*
 * Holds an extent as four public float offsets and builds an edge shape from it. copyTo, reset and
 * transpose change the fields in place. toShape adds the offsets to a base position and to that
 * position shifted by width and height, then passes the two midpoints and the shifted minimum
 * corner to Edge.create.
 */
package com.belvovio.viewer.internal.codepages.support.document.graphics.margin;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.codepages.support.document.graphics.shape.Edge;

public class BoundingBox {
   public float minX;
   public float minY;
   public float maxX;
   public float maxY;

   public void copyTo(BoundingBox box) {
      box.minX = this.minX;
      box.minY = this.minY;
      box.maxX = this.maxX;
      box.maxY = this.maxY;
   }

   /**
    * Zeroes all four offsets, so the box then describes a single point at the base position.
    */
   public void reset() {
      this.maxY = 0.0F;
      this.maxX = 0.0F;
      this.minY = 0.0F;
      this.minX = 0.0F;
   }

   /**
    * Swaps min and max on both axes, so afterwards min may exceed max; a second call restores the
    * original box.
    */
   public void transpose() {
      float swap = this.minX;
      this.minX = this.maxX;
      this.maxX = swap;
      swap = this.minY;
      this.minY = this.maxY;
      this.maxY = swap;
   }

   /**
    * Example with base (10, 20), width 100, height 50, min (-1, -2) and max (3, 4): the first
    * point is (11, 21), the second is (111, 71) and the third is (9, 18).
    */
   public Edge.Side toShape(float vx, float vy, float width, float height) {
      float minCornerX = vx + this.minX;
      float minCornerY = vy + this.minY;
      float maxCornerX = vx + this.maxX;
      float maxCornerY = vy + this.maxY;
      float x1 = vx + width + this.minX;
      float y1 = vy + height + this.minY;
      float x2 = vx + width + this.maxX;
      float y2 = vy + height + this.maxY;
      float fx = (minCornerX + maxCornerX) / 2.0F;
      float fy = (minCornerY + maxCornerY) / 2.0F;
      FloatPoint floatPoint1 = new FloatPoint(fx, fy);
      float vx2 = (x1 + x2) / 2.0F;
      float vy2 = (y1 + y2) / 2.0F;
      FloatPoint floatPoint2 = new FloatPoint(vx2, vy2);
      FloatPoint floatPoint3 = new FloatPoint(minCornerX, minCornerY);
      return Edge.create(floatPoint1, floatPoint2, floatPoint3);
   }
}
