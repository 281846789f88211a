/*
 * Draws a rectangle outline across a line end, spanning thickness along the line and centered on
 * the end; in the forward order it is open on the side toward the other point. prepare computes
 * the four corners from forward and must run before draw reads them. apply adds nothing to the
 * path.
 */
package com.belvovio.viewer.internal.c.a.a.c.connectors;

import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.render.strokes.PathBuilder;

public class PointedCap extends ConnectorBase
{
	/**
	 * pointOne and pointThree sit on the edge toward s, and pointTwo and pointFour on the edge
	 * away from it. One and Two share a side of the line, as do Three and Four.
	 */
	protected PointF2 pointOne;
	protected PointF2 pointTwo;
	protected PointF2 pointThree;
	protected PointF2 pointFour;
    private boolean forward;

    public PointedCap(boolean forward, float thickness, PathBuilder pathBuilder, PointF2 startPoint, PointF2 endPoint, PointF2 midPoint, PointF2 extraPoint)
    {
        super(thickness, pathBuilder, startPoint, endPoint, midPoint, extraPoint);
        this.forward = forward;
    }

    @Override
    public void prepare() {
        // Forward centers the box on startPoint, with endPoint giving the direction.
        if (forward) {
            computeCorners(endPoint,startPoint);
        } else {
            computeCorners(extraPoint, midPoint);
            swapPoints(pointOne,pointThree);
            swapPoints(pointTwo, pointFour);
        }
    }

    @Override
    public void apply() {

    }

    @Override
    public void draw() {
        // Forward walks Three, Four, Two, One, so the edge from One back to Three, the one toward
        // s, stays open.
        if (forward) {
            surface.appendMove(pointThree.getX(), pointThree.getY());
            surface.appendLine(pointFour.getX(), pointFour.getY());
            surface.appendLine(pointTwo.getX(), pointTwo.getY());
            surface.appendLine(pointOne.getX(), pointOne.getY());
        } else {
            surface.appendMove(pointOne.getX(), pointOne.getY());
            surface.appendLine(pointTwo.getX(), pointTwo.getY());
            surface.appendLine(pointFour.getX(), pointFour.getY());
            surface.appendLine(pointThree.getX(), pointThree.getY());
        }
    }

    /**
     * x0, y0 is e moved h = thickness/2 toward s, and x1, y1 is e moved h away from s. For s (10,
     * 0), e (0, 0) and thickness 4: x0 = 2, x1 = −2 and sxy = (−2, 0), so the last branch runs,
     * with pointOne and pointThree around x = 2 and pointTwo and pointFour around x = −2.
     */
    protected void computeCorners(PointF2 s, PointF2 e) {
        float h = thickness / 2f;
        float kkby = Math.abs(s.getY() - e.getY());
        float kkbx = Math.abs(s.getX() - e.getX());
        float kklm = (float) Math.sqrt(kkbx * kkbx + kkby * kkby);
        float kkbs = kkby / kklm;
        float kkbz = kkbx / kklm;
        float cy = h * kkbs;
        float cx = h * kkbz;
        float px = e.getX();
        float py = e.getY();
        float x0 = s.getX() < e.getX() ? px - cx : px + cx;
        float y0 = s.getY() < e.getY() ? py - cy : py + cy;
        float x1 = s.getX() < e.getX() ? px + cx : px - cx;
        float y1 = s.getY() < e.getY() ? py + cy : py - cy;
        PointF2 sxy = new PointF2(px - x0, py - y0);
        // ax is perpendicular to sxy and is vertical when sxy is horizontal; s equal to e makes
        // kklm zero and the corners NaN.
        PointF2 ax = sxy.getY() == 0 ? new PointF2(-sxy.getY() / sxy.getX(), 1) : new PointF2(1, -sxy.getX() / sxy.getY());
        PointF2 bx = scaleVector(ax, h);
        bx = new PointF2(Math.abs(bx.getX()), Math.abs(bx.getY()));
        // bx holds magnitudes only; the branches pick signs so each offset stays perpendicular to
        // the line.
        if (sxy.getX() > 0) {
            if (sxy.getY() > 0) {
                pointOne = new PointF2(x0 - bx.getX(),y0 + bx.getY());
                pointTwo = new PointF2(x1 - bx.getX(),y1 + bx.getY());
                pointThree = new PointF2(x0 + bx.getX(),y0 - bx.getY());
                pointFour = new PointF2(x1 + bx.getX(),y1 - bx.getY());
            } else {
                pointOne = new PointF2(x0 + bx.getX(),y0+ bx.getY());
                pointTwo = new PointF2(x1 + bx.getX(),y1 + bx.getY());
                pointThree = new PointF2(x0 - bx.getX(),y0 - bx.getY());
                pointFour = new PointF2(x1 - bx.getX(),y1 - bx.getY());
            }
        } else {
            if (sxy.getY() > 0) {
                pointOne = new PointF2(x0 - bx.getX(),y0 - bx.getY());
                pointTwo = new PointF2(x1 - bx.getX(),y1 - bx.getY());
                pointThree = new PointF2(x0 + bx.getX(),y0+ bx.getY());
                pointFour = new PointF2(x1 + bx.getX(),y1+ bx.getY());
            } else {
                pointOne = new PointF2(x0 + bx.getX(),y0 - bx.getY());
                pointTwo = new PointF2(x1+ bx.getX(),y1 - bx.getY());
                pointThree = new PointF2(x0 - bx.getX(),y0 + bx.getY());
                pointFour = new PointF2(x1 - bx.getX(),y1+ bx.getY());
            }
        }
    }
}
