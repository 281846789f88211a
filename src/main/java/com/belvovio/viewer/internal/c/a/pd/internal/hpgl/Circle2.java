/*
 * Keeps a circle command of one required number and an optional radius. measureString parses them
 * after the tag, compose passes both to the renderer's drawCircle, and toString writes them back
 * ending in ';'.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.util.StringTokenizer;

public class Circle2 extends TextCommand {
    public static final String OPERATOR_TAG = "CI";

    private float centerX = -1073741824; // int.MinValue / 2
    /**
     * -1 marks a radius not given; toString writes the radius only when it is above -1.
     */
    private float radius = -1;

    @Override
    public int measureString(String name) {

        if (name.length() > OPERATOR_TAG.length()) {
            StringTokenizer st = new StringTokenizer(name.substring(OPERATOR_TAG.length()), ", +");

            // Required; text with only separators after the tag makes nextToken throw
            // NoSuchElementException.
            centerX = Float.parseFloat(st.nextToken());

            // For "CI5" the first value becomes 5 and the radius keeps its current value, -1 if
            // never set, so toString writes one number.
            if (st.hasMoreTokens())
                radius = Float.parseFloat(st.nextToken());
        }

        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // A radius of -1 is passed unchanged when none was parsed or set.
        composer.getRenderer().drawCircle(centerX, radius);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder(OPERATOR_TAG);
        sb.append(formatFloat(centerX, null));

        if (radius > -1) {
            sb.append(',');
            sb.append(formatFloat(radius, null));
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

    public float getRadius() {
        return radius;
    }

    public void setRadius(float aValue) {
        radius = aValue;
    }

    // endregion
}
