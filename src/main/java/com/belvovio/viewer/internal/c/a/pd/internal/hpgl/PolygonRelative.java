package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import java.util.StringTokenizer;

/**
 * Command of add the points for polygon.
 */
public class PolygonRelative extends TextCommand {

    /**
     * Code of the command.
     */
    public static final String CODE = "PR";

    /**
     * Array of points values.
     */
    private float[] values;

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
            // The array is sized from countTokens before reading, so every token fills exactly one
            // slot. A non-numeric token throws NumberFormatException.
            this.values = new float[st.countTokens()];

            int i = 0;
            while (st.hasMoreTokens()) {
                this.values[i++] = Float.parseFloat(st.nextToken());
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
        // Relative mode is set even when there are no values, so a bare "PR;" still switches the
        // session to relative points.
        composer.getSession().setRelative(true);
        if (values != null) {
            composer.getSession().addPoints(values);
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
        if (this.values != null) {
            for (float val : this.values) {

                builder.append(formatFloat(val, null));
                builder.append(',');
            }
            // Drops the comma left after the last value, so the values are comma-separated with
            // none before ';'.
            builder.deleteCharAt(builder.length() - 1);
        }
        builder.append(';');
        return builder.toString();
    }

    /**
     * Return code of command in the HPGL syntax.
     *
     * @return The HPGL command
     */
    @Override
    public String getName() {
        return CODE;
    }

    /**
     * Gets array of points values.
     *
     * @return the values
     */
    public float[] getValues() {
        return values;
    }

    /**
     * Sets array of points values.
     *
     * @param values the values to set
     */
    public void setValues(float[] values) {
        this.values = values;
    }
}
