package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import java.util.StringTokenizer;

/**
 * Command of filling of the unclosed polygons.
 */
public class PolygonPaint extends TextCommand {

    /**
     * Code of the command.
     */
    public static final String CODE = "PU";

    /**
     * Array of points of polygon.
     */
    float[] points;

    /**
     * Parses the command parameters from the string.
     *
     * @param data String with data
     * @return Always 0
     */
    @Override
    public int measureString(String data) {
        if (data.length() > 2) {
            StringTokenizer st = new StringTokenizer(data.substring(2), ", +");
            // The array is sized from countTokens, so every token becomes one float. A non-numeric
            // token throws NumberFormatException.
            this.points = new float[st.countTokens()];

            int i = 0;
            while (st.hasMoreTokens()) {
                this.points[i++] = Float.parseFloat(st.nextToken());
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
        // The points go to drawPolygon unchanged, with false as the first argument. The array is
        // null when no parameters were given.
        composer.getSession().drawPolygon(false, this.points);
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
            // Drops the comma left after the last point before ';' is appended.
            builder.deleteCharAt(builder.length() - 1);
        }
        builder.append(';');
        return builder.toString();
    }

    /**
     * Return command code in the HPGL syntax.
     *
     * @return The HPGL command
     */
    @Override
    public String getName() {
        return CODE;
    }

    /**
     * Gets array of points of polygon.
     *
     * @return the points
     */
    public float[] getPoints() {
        return points;
    }

    /**
     * Sets array of points of polygon.
     *
     * @param points the points to set
     */
    public void setPoints(float[] points) {
        this.points = points;
    }
}
