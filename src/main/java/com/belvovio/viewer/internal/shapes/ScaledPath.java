/*
 * Holds a path as command bytes, packed point references and a reference size, and rebuilds it as
 * a PathBuilder fitted to a pixel box. toPath reads the commands in order and takes entries from
 * points through one running index. Each entry is resolved through the ChartDataModel. The current
 * point carries from one command to the next. closedFlag is an out-parameter that reports whether
 * a close command was seen.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class ScaledPath {
    long[] points;
    byte[] commands;
    /**
     * Reference size; a value of 0 or less leaves that axis unscaled.
     */
    long width = 0;
    long height = 0;
    byte unit = 0x01;
    boolean flagF = true;
    boolean flagG = true;

    ScaledPath(byte[] commands, long[] points, long width, long height,
               byte unit, boolean flagF, boolean flagG) {
        this.width = width;
        this.height = height;
        this.commands = commands;
        this.points = points;
        this.unit = unit;
        this.flagF = flagF;
        this.flagG = flagG;
    }

    public PathBuilder toPath(ChartDataModel model, double[] values, byte[] kinds, float boundsX, float boundsY, float widthPx, float heightPx, boolean[] closedFlag) {
        PathBuilder path = new PathBuilder();
        int pointIdx = 0;
        float startX = 0;
        float startY = 0;
        long officeWidth = getWidth();
        long officeHeight = getHeight();

        float scaleX = 1.0f;
        float scaleY = 1.0f;

        // The scale maps reference units to pixels; e.g. a reference of 21600 and 216 px give
        // 0.01.
        if (width > 0) scaleX = widthPx / officeWidth;
        if (height > 0) scaleY = heightPx / officeHeight;

        closedFlag[0] = false;

        for (byte command : commands) {
            // Command bytes outside 0 to 5 match no case, so they add nothing and read no entries.
            switch (command) {
                case 0:
                    path.closeIfOpen();
                    closedFlag[0] = true;
                    break;

                case 1:
                    // MoveTo
                    path.clear();
                    startX = boundsX + model.resolveValue(values, kinds, points[pointIdx++]) * scaleX;
                    startY = boundsY + model.resolveValue(values, kinds, points[pointIdx++]) * scaleY;
                    break;
                case 2:
                    // LineTo
                    float endX = boundsX + model.resolveValue(values, kinds, points[pointIdx++]) * scaleX;
                    float endY = boundsY + model.resolveValue(values, kinds, points[pointIdx++]) * scaleY;
                    path.addLine(startX, startY, endX, endY);
                    startX = endX;
                    startY = endY;
                    break;
                case 3:
                {
                    // ArcTo
                    float a = model.resolveValue(values, kinds, points[pointIdx++]) * scaleX;
                    float b = model.resolveValue(values, kinds, points[pointIdx++]) * scaleY;

                    float startDeg = model.resolveLength(values, kinds, points[pointIdx++]);
                    float sweepDeg = model.resolveLength(values, kinds, points[pointIdx++]);

                    // A zero vertical radius becomes 0.5. An arc whose radii are both near zero is
                    // skipped after its four entries are read, which keeps the index in step.
                    if (0 == b) b = 0.5f;
                    if (Math.abs(a) + Math.abs(b) < 0.005) break;

                    double startA = startDeg / 180.0f * Math.PI;

                    // uneven scaling distorts the angles, so map them through the scale
                    if (scaleX / scaleY < 0.9999 || scaleX / scaleY > 1.0001) {
                        double endAngle = (startDeg + sweepDeg) / 180.0f * Math.PI;

                        startA = Math.atan2(Math.sin(startA) * scaleY, Math.cos(startA) * scaleX);
                        startDeg = (float) (startA * 180.0 / Math.PI);

                        double endA = Math.atan2(Math.sin(endAngle) * scaleY, Math.cos(endAngle) * scaleX);
                        float newSweep = (float) (endA * 180.0 / Math.PI) - startDeg;

                        if (sweepDeg < 0 && newSweep > 0)
                            sweepDeg = newSweep - 360;
                        else if (sweepDeg > 0 && newSweep < 0)
                            sweepDeg = newSweep + 360;
                        else
                            sweepDeg = newSweep;
                    }

                    double cos = Math.cos(startA);
                    double sin = Math.sin(startA);
                    // r is the ellipse's radius in the start direction. Stepping back from the
                    // current point by r gives the centre, so the arc begins where the path is;
                    // e.g. a = b = 10 at 0° puts the centre 10 left of the current point.
                    double r2 = 1.0 / (cos * cos / a / a + sin * sin / b / b);

                    double r = Math.sqrt(r2);

                    double cx = startX - cos * r;
                    double cy = startY - sin * r;

                    path.addArc((float) cx - a, (float) cy - b, a * 2, b * 2, startDeg, sweepDeg);

                    // With fewer than two points there is no end point to take, so the current
                    // point resets to the origin.
                    if (path.getPointCount() < 2) {
                        startX = startY = 0;
                        break;
                    }

                    PointF2 pt = path.getPoints()[path.getPointCount() - 1];

                    startX = pt.getX();
                    startY = pt.getY();
                    break;
                }

                case 4:
                    // quad bezier
                    float cx = boundsX + model.resolveValue(values, kinds, points[pointIdx++]) * scaleX;
                    float cy = boundsY + model.resolveValue(values, kinds, points[pointIdx++]) * scaleY;

                    endX = boundsX + model.resolveValue(values, kinds, points[pointIdx++]) * scaleX;
                    endY = boundsY + model.resolveValue(values, kinds, points[pointIdx++]) * scaleY;

                    // The quadratic is drawn as a cubic whose controls lie two thirds of the way
                    // from each end toward the quadratic control; e.g. start 0, control 30 and end
                    // 60 give controls 20 and 40.
                    path.addBezier(startX, startY,
                            startX + (cx - startX) * 2 / 3, startY + (cy - startY) * 2 / 3,
                            endX + (cx - endX) * 2 / 3, endY + (cy - endY) * 2 / 3,
                            endX, endY);

                    startX = endX;
                    startY = endY;

                    break;

                case 5:
                    // Cubic bezier
                    float cX1 = boundsX + model.resolveValue(values, kinds, points[pointIdx++]) * scaleX;
                    float cY1 = boundsY + model.resolveValue(values, kinds, points[pointIdx++]) * scaleY;
                    float cX2 = boundsX + model.resolveValue(values, kinds, points[pointIdx++]) * scaleX;
                    float cY2 = boundsY + model.resolveValue(values, kinds, points[pointIdx++]) * scaleY;
                    float cXend = boundsX + model.resolveValue(values, kinds, points[pointIdx++]) * scaleX;
                    float cYend = boundsY + model.resolveValue(values, kinds, points[pointIdx++]) * scaleY;

                    path.addBezier(startX, startY, cX1, cY1, cX2, cY2, cXend, cYend);

                    startX = cXend;
                    startY = cYend;

                    break;
            }
        }

        return path;
    }

    /**
     * Returns 1 for a non-positive width so that toPath never divides by zero.
     */
    long getWidth() {
        return width > 0 ? width : 1;
    }

    long getHeight() {
        return height > 0 ? height : 1;
    }
}
