/*
 * Computes text positions on an ImageState. positionRotated sets the page origin from the margin,
 * positionByMode sets the margin from the page origin, and alignBaseline rebuilds the margin from
 * its own coordinates. In the first two, a depth of 3 with a transparent page brush replaces the
 * computed point with a fixed rule.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bitpacking;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.imaging.ImageState;
import com.belvovio.viewer.internal.imaging.PageState;

public final class TextAligner {

    public static void positionRotated(ImageState state) {
        PageState page = state.getPage();
        float v1 = 0;
        float v2 = 0;

        // The value from getColorIndex picks the axis. 0 adds stride*angle to y and 180 subtracts
        // it; 90 adds it to x and 270 subtracts it. Any other value leaves the origin at (0,0).
        // Example: margin (10,20), stride 2, angle 3 and index 90 give (16,20).
        switch (page.getColorIndex()) {
            case 0:
                v1 = state.getMargin().getX();
                v2 = state.getMargin().getY() + (state.getStride() * state.getAngle());
                break;
            case 90:
                v1 = state.getMargin().getX() + (state.getStride() * state.getAngle());
                v2 = state.getMargin().getY();
                break;
            case 180:
                v1 = state.getMargin().getX();
                v2 = state.getMargin().getY() - (state.getStride() * state.getAngle());
                break;
            case 270:
                v1 = state.getMargin().getX() - (state.getStride() * state.getAngle());
                v2 = state.getMargin().getY();
                break;
        }

        if ((state.getDepth() == 3) && (page.getBrush().isTransparent())) {
            v1 = state.getMargin().getX();
            v2 = state.getMargin().getY() + state.getWidth();
        }

        page.setOrigin(new FloatPoint(v1, v2));
    }

    public static void positionByMode(ImageState state, int mode) {
        PageState page = state.getPage();
        // x comes from the page's opacity unless mode is 1 or 3, which use the origin's x; y
        // always comes from the origin's y.
        float v1 = page.getOpacity();

        if ((mode == 1) || (mode == 3))
            v1 = page.getOrigin().getX();

        float v2 = page.getOrigin().getY();

        if ((state.getDepth() == 3) && (page.getBrush().isTransparent())) {
            v1 = page.getOrigin().getX();
            v2 = page.getCenter().getY() + 50f;
        }

        state.setMargin(new FloatPoint(v1, v2));
    }

    public static void alignBaseline(ImageState state) {
        float v1 = state.getMargin().getX();
        float v2 = state.getMargin().getY();
        PageState page = state.getPage();

        switch (page.getColorIndex()) {
            case 90:
                v2 -= 0f;
                break;
            case 180:
                v2 += 0f;
                break;
            case 270:
                v2 += 0f;
                break;
        }

        state.setMargin(new FloatPoint(v1, v2));
    }
}
