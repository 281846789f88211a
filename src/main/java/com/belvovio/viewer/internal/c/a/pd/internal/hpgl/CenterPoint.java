/*
 * Sets the renderer's center point. measureString parses an x and y after the tag and marks the
 * command enabled, and compose passes them to setCenterPoint, or 0,0 when not enabled. toString
 * writes the pair only when enabled. The inherited enabled flag, not the coordinates, picks the
 * branch in compose and toString.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.util.StringTokenizer;

public class CenterPoint extends TextCommand {

    public static final String OPERATOR_TAG = "AC";
    private float centerX = -1073741824; // int.MinValue / 2
    private float centerY = -1073741824; // int.MinValue / 2

    @Override
    public int measureString(String name) {
        if (name.length() > OPERATOR_TAG.length()) {
            // Two numbers are needed; with one, nextToken throws NoSuchElementException before
            // enabled is set.
            StringTokenizer st = new StringTokenizer(name.substring(OPERATOR_TAG.length()), ", +");
            centerX = Float.parseFloat(st.nextToken());
            centerY = Float.parseFloat(st.nextToken());
            // Set only when numbers follow the tag; a bare "AC" leaves the flag as it was.
            enabled = true;
        }
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // When not enabled, the stored coordinates are ignored, even ones given through the
        // setters, and the center becomes 0,0.
        if (enabled)
            composer.getRenderer().setCenterPoint(centerX, centerY);
        else
            composer.getRenderer().setCenterPoint(0f, 0f);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder(OPERATOR_TAG);

        // A command that is not enabled prints as "AC;".
        if (enabled) {
            sb.append(formatFloat(centerX, null));
            sb.append(',');
            sb.append(formatFloat(centerY, null));
        }

        sb.append(';');
        return sb.toString();
    }

    @Override
    public String getName() {
        return OPERATOR_TAG;
    }

    // region Properties -----------------------------------------------------------------------------------------------

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float aValue) {
        centerX = aValue;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float aValue) {
        centerY = aValue;
    }

    // endregion
}
