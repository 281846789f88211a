package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import java.util.StringTokenizer;

/**
 * Command of begin filling a polygon.
 */
public class PolygonArea extends TextCommand {

    /**
     * Code of command.
     */
    public static final String CODE = "PA";

    /**
     * Array of polygon vertex.
     */
    private float[] points;

    /**
     * Parses the command parameters from the string.
     *
     * @param dataStr String with data
     * @return Always 0
     */
    @Override
    public int measureString(String dataStr) {
        if (dataStr.length() > 2) {
            StringTokenizer st = new StringTokenizer(dataStr.substring(2), ", +");

            // The array is sized from countTokens, so every token fills one slot. A non-numeric
            // token throws NumberFormatException.
            this.points = new float[st.countTokens()];
            int i = 0;
            while (st.hasMoreTokens()) {
                points[i++] = Float.parseFloat(st.nextToken());
            }
        }

        return 0;
    }

    /**
     * Composes the command command by the PCL generator.
     *
     * @param composer The PCL generator.
     */
    @Override
    public void compose(PclComposer composer) {
        // Absolute mode is set even with no points, so a bare "PA;" still leaves relative mode.
        composer.getSession().setRelative(false);

        // Points are added only when parameters were parsed or set.
        if (this.points != null) {
            composer.getSession().addPoints(this.points);
        }
    }

    /**
     * Gets the command in the HPGL syntax.
     *
     * @return The HPGL command
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(CODE);
        if (this.points != null) {

            for (float point : this.points) {
                builder.append(formatFloat(point, null));
                builder.append(',');
            }
            // Drops the comma left after the last point, so none precedes ';'.
            builder.deleteCharAt(builder.length() - 1);

        }
        builder.append(';');
        return builder.toString();
    }

    /**
     * Return the command code in the HPGL syntax.
     *
     * @return The HPGL command
     */
    @Override
    public String getName() {
        return CODE;
    }

    /**
     * Gets an array of polygon vertex.
     *
     * @return the points
     */
    public float[] getPoints() {
        return points;
    }

    /**
     * Sets an array of polygon vertex.
     *
     * @param points the points to set
     */
    public void setPoints(float[] points) {
        this.points = points;
    }
}
