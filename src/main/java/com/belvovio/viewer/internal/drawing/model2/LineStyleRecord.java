package com.belvovio.viewer.internal.drawing.model2;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Line style definition of an object.
 */

public class LineStyleRecord {

    /**
     * Id of the line style.
     */
    private int lineStyleId;

    /**
     * Id of the screen.
     */
    private int screenId;

    /**
     * Id of the color.
     */
    private int colorId;

    /**
     * Id of the arrowheads.
     */
    private int arrowHeadsId;

    /**
     * Id of the pen.
     */
    private int penId;

    /**
     * Id of the dash array.
     */
    private int dashArrayId;

    /**
     * Id of the line style.
     */
    public final int getLineStyleId() {
        // Every id defaults to 0, and setters accept any int, including negative values; none is
        // checked against a lookup table.
        return lineStyleId;
    }
    public final void setLineStyleId(int value) {
        // This record holds ids only and resolves none of them.
        lineStyleId = value;
    }

    /**
     * Id of the screen.
     */
    public final int getScreenId() {
        return screenId;
    }
    public final void setScreenId(int value) {
        screenId = value;
    }

    /**
     * Id of the color.
     */
    public final int getColorId() {
        return colorId;
    }
    public final void setColorId(int value) {
        colorId = value;
    }

    /**
     * Id of the arrowheads.
     */
    public final int getArrowHeadsId() {
        return arrowHeadsId;
    }
    public final void setArrowHeadsId(int value) {
        arrowHeadsId = value;
    }

    /**
     * Id of the pen.
     */
    public final int getPenId() {
        return penId;
    }
    public final void setPenId(int value) {
        penId = value;
    }

    /**
     * Id of the dash array.
     */
    public final int getDashArrayId() {
        return dashArrayId;
    }
    public final void setDashArrayId(int value) {
        dashArrayId = value;
    }


    @Override
    public String toString() {
        // Placeholders {0} to {5} bind by position in the array below, so reordering either side
        // attaches labels to the wrong values. A fresh record prints all six ids as 0.
        return StringHelper.format(
                "[LineStyleId: {0}, ScreenId: {1}, ColorId: {2}, ArrowHeadsId: {3}, PenId: {4}, DashArrayId: {5}]",
                new Object[] {
                        Integer.valueOf(lineStyleId),
                        Integer.valueOf(screenId),
                        Integer.valueOf(colorId),
                        Integer.valueOf(arrowHeadsId),
                        Integer.valueOf(penId),
                        Integer.valueOf(dashArrayId) });
    }
}
