/*
 * Turns each shape's GraphicsPath into a randomized outline. Every line segment becomes a chain of
 * cubic pieces bent by random offsets, each cubic segment gets its control points nudged, and each
 * figure with the 128 flag gets a bent segment back to its start. buildPaths walks the point-type
 * and point arrays in step and hands each segment to buildLinePath, buildCurvePath or
 * buildArrowHead. Each of these returns types and points that have been passed through toEmuPath,
 * and the results are appended into one FunctionVariant per shape. One SubtractiveRandom is shared
 * by all calls, so the output depends on its state and on the order of calls.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;

class PathGeometry2 {
  /**
   * Returns one FunctionVariant per shape, in the same order as the shapes. A rate of 1 ties the
   * step to the width (a width of 20 gives 21), a rate of 2 uses 45, and any other rate uses 35.
   * That value also selects the divisors in buildArrowHead and computeControlPoints.
   */
  public static FunctionVariant[] buildPaths(com.belvovio.viewer.internal.arrays2.SubtractiveRandom random, com.belvovio.viewer.internal.drawing8.RectangleF2 dimensions, ChartShape2[] shapes, int rate) {
    FunctionVariant[] returnOjectList = new FunctionVariant[shapes.length];
    int max = 35;
    if (rate == 1) {
      max = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(Float.valueOf(dimensions.getWidth()), 13) + 1;
    }
    else if (rate == 2) {
      max = 45;
    }
    for (int k = 0; k < shapes.length; k++) {
      FunctionVariant returnObject = new FunctionVariant();
      GraphicsPath path = shapes[k].getFormat();
      com.belvovio.viewer.internal.drawing8.FloatPoint p0 = com.belvovio.viewer.internal.drawing8.FloatPoint.ORIGIN.copy();
      // l indexes point types and m indexes points, and they advance together. A type-3 entry
      // consumes three points, so it moves both counters ahead by two more. Types and points must
      // therefore line up one to one.
      for (int l = 0, m = 0; l < path.getPointTypes().length; l++) {
        // Only the low three bits give the segment kind; the 128 bit is tested separately below.
        int shapeType = path.getPointTypes()[l] & 255 & 7;
        if (shapeType == 0) {
          FunctionVariant lineDrawer = buildLinePath(path.getPoints()[m].copy(), dimensions.copy());
          returnObject.append(lineDrawer.getTypes(), lineDrawer.getPoints());
          // Remembers the figure start for the closing segment. Until a type-0 entry is seen, p0
          // stays at the origin.
          path.getPoints()[m].copyTo(p0);
        }
        if (shapeType == 1) {
          // A line runs from the previous point, so a type-1 entry can never be at index 0.
          FunctionVariant curveDrawer = buildCurvePath(random, path.getPoints()[m - 1].copy(), path.getPoints()[m].copy(), dimensions.copy(), max);
          returnObject.append(curveDrawer.getTypes(), curveDrawer.getPoints());
        }
        if (shapeType == 3) {
          // Passes the point before the cubic plus its three points, so m+2 must still be inside
          // the point array.
          FunctionVariant arrowDrawer = buildArrowHead(new com.belvovio.viewer.internal.drawing8.FloatPoint[] { path.getPoints()[m - 1], path.getPoints()[m], path.getPoints()[m + 1], path.getPoints()[m + 2] }, dimensions.copy(), max);
          returnObject.append(arrowDrawer.getTypes(), arrowDrawer.getPoints());
          // After this skip, the closing check below reads the flag of the cubic's last point.
          l += 2;
          m += 2;
        }
        // closing flag: draw back to the figure start
        if ((path.getPointTypes()[l] & 255 & 128) != 0) {
          FunctionVariant curveDrawer = buildCurvePath(random, path.getPoints()[m].copy(), p0.copy(), dimensions.copy(), max);
          returnObject.append(curveDrawer.getTypes(), curveDrawer.getPoints());
          returnObject.append(new byte[] { 0 }, null);
        }
        m++;
      }
      // Height and width are the float dimensions times 12700, converted to long; a width of 2.5
      // becomes 31750.
      returnObject.setHeight(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(dimensions.getHeight() * Float.valueOf(12700f), 13));
      returnObject.setWidth(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(dimensions.getWidth() * Float.valueOf(12700f), 13));
      // Only mode 1 turns this on; every other mode leaves it off.
      returnObject.setModeEnabled(shapes[k].getMode() == 1);
      returnOjectList[k] = returnObject;
    }
    return returnOjectList;
  }

  /**
   * Emits a single type-1 entry holding the given point, mapped through toEmuPath with the
   * dimensions and a new TransformMatrix.
   */
  private static FunctionVariant buildLinePath(com.belvovio.viewer.internal.drawing8.FloatPoint lineStart, com.belvovio.viewer.internal.drawing8.RectangleF2 dimensions) {
    com.belvovio.viewer.internal.c.a.connector.collections.ItemList<Byte> returnObjectTypes = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<Byte>();
    com.belvovio.viewer.internal.c.a.connector.collections.ItemList<com.belvovio.viewer.internal.drawing8.FloatPoint> returnObjectPoints = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<com.belvovio.viewer.internal.drawing8.FloatPoint>();
    returnObjectTypes.addItem(Byte.valueOf((byte) 1));
    returnObjectPoints.addItem(lineStart.copy());
    com.belvovio.viewer.internal.drawing8.FloatPoint[] pointsArray = returnObjectPoints.toArray(new com.belvovio.viewer.internal.drawing8.FloatPoint[] {});
    com.belvovio.viewer.internal.c.a.connector.collections.ItemList returnObjectPath = com.belvovio.viewer.internal.c.a.s.c.shapes3.PointGeometry.toEmuPath(pointsArray, dimensions.copy(), new TransformMatrix());
    FunctionVariant returnObject = new FunctionVariant(returnObjectTypes, returnObjectPath);
    return returnObject;
  }

  // Replaces a straight segment by a chain of randomly bent cubic pieces.
  private static FunctionVariant buildCurvePath(com.belvovio.viewer.internal.arrays2.SubtractiveRandom random, com.belvovio.viewer.internal.drawing8.FloatPoint startPoint, com.belvovio.viewer.internal.drawing8.FloatPoint endPoint, com.belvovio.viewer.internal.drawing8.RectangleF2 dimensions, int rate) {
    // cp holds the current piece's two control points and prev holds the previous piece's, which
    // are needed to smooth each joint.
    com.belvovio.viewer.internal.drawing8.FloatPoint[] cp = null;
    com.belvovio.viewer.internal.drawing8.FloatPoint[] prev = null;
    com.belvovio.viewer.internal.c.a.connector.collections.ItemList<Byte> returnObjectTypes = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<Byte>();
    com.belvovio.viewer.internal.c.a.connector.collections.ItemList<com.belvovio.viewer.internal.drawing8.FloatPoint> returnObjectPoints = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<com.belvovio.viewer.internal.drawing8.FloatPoint>();
    float distance = com.belvovio.viewer.internal.c.a.s.c.shapes3.PointGeometry.distance(startPoint.copy(), endPoint.copy());
    // The step is rate times a random factor from 0.8 to 1, and it is drawn again after every
    // piece.
    float distanceToTravel = rate * nextScaled(random, 0.8F, 1);
    // Pieces are cut while at least two steps remain; a segment shorter than that becomes one
    // piece. For example, distance 100, rate 35 and factor 0.9 give a step of 31.5 and a ratio of
    // 3.17, so the next point lies a third of the way, leaving 66.7. A factor of 0.8 then gives a
    // step of 28 and a ratio of 2.38, so the point lies halfway, leaving 33.3, and the loop ends.
    while (distance / distanceToTravel >= 2) {
      float segments = distance / distanceToTravel;
      // The span is divided by the ratio converted to int, so each piece covers roughly one step
      // of the remaining line.
      float currentX = startPoint.getX() + (endPoint.getX() - startPoint.getX()) / com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(Float.valueOf(segments), 13);
      float currentY = startPoint.getY() + (endPoint.getY() - startPoint.getY()) / com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(Float.valueOf(segments), 13);
      com.belvovio.viewer.internal.drawing8.FloatPoint currentPoint = new com.belvovio.viewer.internal.drawing8.FloatPoint(currentX, currentY);
      cp = computeControlPoints(random, startPoint.copy(), currentPoint.copy(), rate);
      if (prev != null) {
        // Mirrors the previous piece's second control point through the shared joint, so
        // consecutive pieces leave the joint in the same direction and the chain stays smooth.
        cp[0] = new com.belvovio.viewer.internal.drawing8.FloatPoint(startPoint.getX() + (startPoint.getX() - prev[1].getX()), startPoint.getY() + (startPoint.getY() - prev[1].getY()));
      }
      returnObjectPoints.addItem(cp[0].copy());
      returnObjectPoints.addItem(cp[1].copy());
      returnObjectPoints.addItem(currentPoint.copy());
      // startPoint is a copy passed in by buildPaths; here it advances to the end of the piece
      // just added.
      currentPoint.copyTo(startPoint);
      // Each piece adds one type byte 5 for three points: two control points and an end point.
      returnObjectTypes.addItem(Byte.valueOf((byte) 5));
      prev = cp;
      distance = com.belvovio.viewer.internal.c.a.s.c.shapes3.PointGeometry.distance(startPoint.copy(), endPoint.copy());
      distanceToTravel = rate * nextScaled(random, 0.8F, 1);
    }
    // The final piece always ends exactly at endPoint, whatever distance the loop left over.
    cp = computeControlPoints(random, startPoint.copy(), endPoint.copy(), rate);
    if (prev != null) {
      cp[0] = new com.belvovio.viewer.internal.drawing8.FloatPoint(startPoint.getX() + (startPoint.getX() - prev[1].getX()), startPoint.getY() + (startPoint.getY() - prev[1].getY()));
    }
    returnObjectPoints.addItem(cp[0].copy());
    returnObjectPoints.addItem(cp[1].copy());
    returnObjectPoints.addItem(endPoint.copy());
    returnObjectTypes.addItem(Byte.valueOf((byte) 5));
    com.belvovio.viewer.internal.c.a.connector.collections.ItemList returnObjectPath = com.belvovio.viewer.internal.c.a.s.c.shapes3.PointGeometry.toEmuPath(returnObjectPoints.toArray(new com.belvovio.viewer.internal.drawing8.FloatPoint[] {}), dimensions.copy(), new TransformMatrix());
    FunctionVariant returnObject = new FunctionVariant(returnObjectTypes, returnObjectPath);
    return returnObject;
  }

  /**
   * Rebuilds a cubic as one type-5 entry. The first control point is point 1 plus |dx| over the
   * divisor in x and minus |dy| over the divisor in y, using points 0 and 1. The second control
   * point is point 2 shifted the opposite way by the extents of points 2 and 3, and the end is
   * point 3 unchanged.
   */
  private static FunctionVariant buildArrowHead(com.belvovio.viewer.internal.drawing8.FloatPoint[] arrowStart, com.belvovio.viewer.internal.drawing8.RectangleF2 dimensions, int kind) {
    com.belvovio.viewer.internal.c.a.connector.collections.ItemList<Byte> returnObjectTypes = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<Byte>();
    com.belvovio.viewer.internal.c.a.connector.collections.ItemList<com.belvovio.viewer.internal.drawing8.FloatPoint> returnObjectPoints = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<com.belvovio.viewer.internal.drawing8.FloatPoint>();
    returnObjectTypes.addItem(Byte.valueOf((byte) 5));
    float arrowPointHeight = 10;
    // A kind of 35 gives divisor 6, 45 gives 8, and any other kind gives 10. For example, points
    // (0,0) and (30,12) with kind 35 move the first control point from (30,12) to (35,10).
    if (kind == 35) {
      arrowPointHeight = 6;
    }
    else if (kind == 45) {
      arrowPointHeight = 8;
    }
    float equilateralTriangleHeight = com.belvovio.viewer.internal.core.lib.shapes.runtime.system.Maths.abs(arrowStart[1].getX() - arrowStart[0].getX()) / arrowPointHeight;
    float equilateralTriangleBallHeight = com.belvovio.viewer.internal.core.lib.shapes.runtime.system.Maths.abs(arrowStart[1].getY() - arrowStart[0].getY()) / arrowPointHeight;
    returnObjectPoints.addItem(new com.belvovio.viewer.internal.drawing8.FloatPoint(arrowStart[1].getX() + equilateralTriangleHeight, arrowStart[1].getY() - equilateralTriangleBallHeight));
    equilateralTriangleHeight = com.belvovio.viewer.internal.core.lib.shapes.runtime.system.Maths.abs(arrowStart[3].getX() - arrowStart[2].getX()) / arrowPointHeight;
    equilateralTriangleBallHeight = com.belvovio.viewer.internal.core.lib.shapes.runtime.system.Maths.abs(arrowStart[3].getY() - arrowStart[2].getY()) / arrowPointHeight;
    returnObjectPoints.addItem(new com.belvovio.viewer.internal.drawing8.FloatPoint(arrowStart[2].getX() - equilateralTriangleHeight, arrowStart[2].getY() + equilateralTriangleBallHeight));
    returnObjectPoints.addItem(arrowStart[3].copy());
    com.belvovio.viewer.internal.c.a.connector.collections.ItemList returnObjectPath = com.belvovio.viewer.internal.c.a.s.c.shapes3.PointGeometry.toEmuPath(returnObjectPoints.toArray(new com.belvovio.viewer.internal.drawing8.FloatPoint[] {}), dimensions.copy(), new TransformMatrix());
    FunctionVariant returnObject = new FunctionVariant(returnObjectTypes, returnObjectPath);
    return returnObject;
  }

  /**
   * Returns two control points for the piece: the first lies 1/s of the way from the start, and
   * the second lies 1/s back from the end. s is drawn once from 2 to 5, and each point is then
   * moved by an offset from offsetAlongNormal with its own random shift.
   */
  private static com.belvovio.viewer.internal.drawing8.FloatPoint[] computeControlPoints(com.belvovio.viewer.internal.arrays2.SubtractiveRandom random, com.belvovio.viewer.internal.drawing8.FloatPoint startPoint, com.belvovio.viewer.internal.drawing8.FloatPoint endPoint, int rate) {
    com.belvovio.viewer.internal.drawing8.FloatPoint[] output = (com.belvovio.viewer.internal.drawing8.FloatPoint[]) com.belvovio.viewer.internal.arrays2.SystemArray.unwrap(com.belvovio.viewer.internal.arrays2.SystemArray.createInstance(com.belvovio.viewer.internal.chart.area.render.TypeUtil.typeOf(com.belvovio.viewer.internal.drawing8.FloatPoint.class), 2));
    float shiftX = nextScaled(random, 2, 5);
    float x = endPoint.getX() - startPoint.getX();
    float y = endPoint.getY() - startPoint.getY();
    x = x / com.belvovio.viewer.internal.core.lib.shapes.runtime.system.Maths.abs(shiftX);
    y = y / com.belvovio.viewer.internal.core.lib.shapes.runtime.system.Maths.abs(shiftX);
    float divisor = 10;
    if (rate == 45) {
      divisor = 25;
    }
    // Shifts are limited to the distance over the divisor and never go beyond 12 either way. A
    // distance of 60 with divisor 10 allows -6 to 6, while a distance of 200 allows -12 to 12.
    float maxShift = com.belvovio.viewer.internal.c.a.s.c.shapes3.PointGeometry.distance(startPoint.copy(), endPoint.copy()) / divisor;
    float firstShift = nextScaled(random, com.belvovio.viewer.internal.core.lib.shapes.runtime.system.Maths.max(-maxShift, -12.0F), com.belvovio.viewer.internal.core.lib.shapes.runtime.system.Maths.min(maxShift, 12.0F));
    com.belvovio.viewer.internal.drawing8.SizeF2 offset = com.belvovio.viewer.internal.c.a.s.c.shapes3.PointGeometry.offsetAlongNormal(startPoint.copy(), endPoint.copy(), firstShift).duplicate();
    com.belvovio.viewer.internal.drawing8.FloatPoint.add(new com.belvovio.viewer.internal.drawing8.FloatPoint(startPoint.getX() + x, startPoint.getY() + y), offset).copyTo(output[0]);
    float secondShift = nextScaled(random, com.belvovio.viewer.internal.core.lib.shapes.runtime.system.Maths.max(-maxShift, -12.0F), com.belvovio.viewer.internal.core.lib.shapes.runtime.system.Maths.min(maxShift, 12.0F));
    // offset is reused for the second shift through copyTo, so output[0] must already be computed
    // before offset is overwritten.
    com.belvovio.viewer.internal.c.a.s.c.shapes3.PointGeometry.offsetAlongNormal(startPoint.copy(), endPoint.copy(), secondShift).copyTo(offset);
    com.belvovio.viewer.internal.drawing8.FloatPoint.add(new com.belvovio.viewer.internal.drawing8.FloatPoint(endPoint.getX() - x, endPoint.getY() - y), offset).copyTo(output[1]);
    return output;
  }

  // Random value between min and max with a resolution of 1/10000.
  static float nextScaled(com.belvovio.viewer.internal.arrays2.SubtractiveRandom random, float min, float max) {
    // Both bounds are scaled by 10000 and rounded half to even before the int draw. For 0.8 to 1
    // the draw uses bounds 8000 and 10000, so a draw of 9137 returns 0.9137.
    int real = random.nextIntRange(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.core.lib.shapes.runtime.system.Maths.roundHalfEven(min * 10000.0), 14), com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.core.lib.shapes.runtime.system.Maths.roundHalfEven(max * 10000.0), 14));
    return real / Float.valueOf(10000f);
  }
}
