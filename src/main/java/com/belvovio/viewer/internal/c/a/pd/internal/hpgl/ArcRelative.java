/*
 * Keeps one arc command read from text. measureString takes a center x and y, a radius and an
 * optional sweep angle from after the two-letter tag, and compose passes them to the renderer's
 * drawArcByCenter with its last flag true. toString writes them back comma-separated, ending in
 * ';'. Fields hold their starting values until a parse or setter replaces them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.util.StringTokenizer;

public class ArcRelative extends TextCommand {
    public static final String OPERATOR_TAG = "AR";

    private float centerX = -1073741824; // int.MinValue / 2
    private float centerY = -1073741824; // int.MinValue / 2
    private float radius = -32768;
    /**
     * Kept when the text has only three numbers, so "AR10,20,30" draws with a sweep of 5.
     */
    private float sweepAngle = 5f;

    @Override
    public int measureString(String name) {

        if (name.length() > OPERATOR_TAG.length()) {
            // Commas, spaces and plus signs all split tokens, so "10, +20 30" yields 10, 20 and
            // 30; a minus sign stays in its token and parses as a negative.
            StringTokenizer st = new StringTokenizer(name.substring(OPERATOR_TAG.length()), ", +");
            // Fewer than three numbers makes nextToken throw NoSuchElementException, and a token
            // such as "30;" makes parseFloat throw NumberFormatException, with earlier fields
            // already overwritten.
            centerX = Float.parseFloat(st.nextToken());
            centerY = Float.parseFloat(st.nextToken());
            radius = Float.parseFloat(st.nextToken());

            if (st.hasMoreTokens())
                sweepAngle = Float.parseFloat(st.nextToken());
        }

        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        composer.getRenderer().drawArcByCenter(centerX, centerY, radius, sweepAngle, true);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder(OPERATOR_TAG);
        sb.append(formatFloat(centerX, null));
        sb.append(',');
        sb.append(formatFloat(centerY, null));
        sb.append(',');
        // The radius goes through StringBuilder.append(float), not formatFloat, so it prints in
        // Java's own float form, such as 30.0.
        sb.append(radius);

        // A sweep of -1 or less is left out, giving three numbers.
        if (sweepAngle > -1) {
            sb.append(',');
            sb.append(formatFloat(sweepAngle, null));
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

    public float getRadius() {
        return radius;
    }

    public void setRadius(float aValue) {
        radius = aValue;
    }

    public float getSweepAngle() {
        return sweepAngle;
    }

    public void setSweepAngle(float aValue) {
        sweepAngle = aValue;
    }

    // endregion
}
