package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import java.util.StringTokenizer;

/**
 * The HPGL command to set the pen width.
 */
public class PenWidth extends TextCommand {

    /**
     * The code of the command.
     */
    public static final String CODE = "PW";

    /**
     * The pen width
     */
    private float width = -32769;

    /**
     * The precesion of the width
     */
    private int precision = -1;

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

            // The width is required; the precision is optional and stays -1 when absent.
            this.width = Float.parseFloat(st.nextToken());
            if (st.hasMoreTokens()) {
                this.precision = Integer.parseInt(st.nextToken());
            }
            this.enabled = true;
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
        // -32769 means no width was given, and only then is true passed as the third argument. For
        // example, "PW0.35" passes 0.35, -1 and false.
        if (width > -32769) {
            composer.getSession().setPenWidth(width, precision, false);
        } else {
            composer.getSession().setPenWidth(width, precision, true);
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
        if (this.enabled) {
            builder.append(formatFloat(width, null));
            // The precision is printed only when one was parsed or set.
            if (precision > -1) {
                builder.append(',');
                builder.append(precision);
            }
        }
        builder.append(';');
        return builder.toString();
    }

    /**
     * Returns the name of the commend in the HPGL syntax.
     *
     * @return The HPGL command
     */
    @Override
    public String getName() {
        return CODE;
    }

    /**
     * @return the width of pen
     */
    public float getWidth() {
        return width;
    }

    /**
     * @param width the width of pen.
     */
    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * @return the precision
     */
    public int getPrecision() {
        return precision;
    }

    /**
     * @param precision the precision to set
     */
    public void setPrecision(int precision) {
        this.precision = precision;
    }
}
