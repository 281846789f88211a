/*
 * Keeps one arc command given by four bounding values and an optional extent. measureString parses
 * them from after the tag, and compose passes them to the renderer's drawArcByBounds with its last
 * flag false. toString rebuilds the comma-separated text ending in ';'. Values stay until the next
 * parse or setter call, so the last one wins.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.util.StringTokenizer;

public class ArcTo extends TextCommand {
    public static final String OPERATOR_TAG = "AT";
    private float left = -1073741824; // int.MinValue / 2
    private float top = -1073741824; // int.MinValue / 2
    private float right = -1073741824; // int.MinValue / 2
    private float bottom = -1073741824; // int.MinValue / 2
    /**
     * Stays 0 when the text has only four numbers; since 0 is above -1, toString still writes it
     * as a fifth value.
     */
    private float extent = 0;

    @Override
    public int measureString(String name) {
        if (name.length() > OPERATOR_TAG.length()) {
            // Commas, spaces and plus signs split tokens; fewer than four numbers makes nextToken
            // throw NoSuchElementException partway through, leaving the earlier bounds changed.
            StringTokenizer st = new StringTokenizer(name.substring(OPERATOR_TAG.length()), ", +");
            // Tokens fill left, top, right, bottom in that order; for "AT0,0,100,50" the extent
            // keeps its current value.
            left = Float.parseFloat(st.nextToken());
            top = Float.parseFloat(st.nextToken());
            right = Float.parseFloat(st.nextToken());
            bottom = Float.parseFloat(st.nextToken());
            if (st.hasMoreTokens())
                extent = Float.parseFloat(st.nextToken());
        }
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // Values go through as stored, so a command never parsed draws with the starting values.
        composer.getRenderer().drawArcByBounds(left, top, right, bottom, extent, false);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder(OPERATOR_TAG);
        sb.append(formatFloat(left, null));
        sb.append(',');
        sb.append(formatFloat(top, null));
        sb.append(',');
        sb.append(formatFloat(right, null));
        sb.append(',');
        sb.append(formatFloat(bottom, null));

        // Only an extent of -1 or less is dropped, leaving four values.
        if (extent > -1) {
            sb.append(',');
            sb.append(formatFloat(extent, null));
        }

        sb.append(';');
        return sb.toString();
    }

    @Override
    public String getName() {
        return OPERATOR_TAG;
    }

    // region Properties -----------------------------------------------------------------------------------------------

    public float getLeft() {
        return left;
    }

    public void setLeft(float aValue) {
        left = aValue;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float aValue) {
        top = aValue;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float aValue) {
        right = aValue;
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float aValue) {
        bottom = aValue;
    }

    public float getExtent() {
        return extent;
    }

    public void setExtent(float aValue) {
        extent = aValue;
    }

    // endregion
}
