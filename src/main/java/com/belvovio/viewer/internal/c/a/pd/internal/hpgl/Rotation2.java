package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * Command of labels orientation.
 */
public class Rotation2 extends TextCommand {

    /**
     * Code of command.
     */
    public static final String CODE = "RO";

    /**
     * Angle.
     */
    int angle;

    /**
     * Parses the command parameters from the string.
     *
     * @param data String with data
     * @return Always 0
     */
    @Override
    public int measureString(String data) {
        if (data.length() > 2) {
            // Everything after the code is parsed as one integer, so "RO90" gives 90. Extra
            // parameters or a decimal such as "RO90.0" throw NumberFormatException.
            this.angle = Integer.parseInt(String.valueOf(data.substring(2)));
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
        // Without parameters the angle stays 0 and is still passed to the session.
        composer.getSession().setRotation(angle);
    }

    /**
     * Gets the command in the HPGL syntax.
     *
     * @return The HPGL command
     */
    @Override
    public String toString() {
        if (this.enabled) {
            return CODE + String.valueOf(angle) + ';';
        }
        return CODE + ';';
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
     * Gets rotation angle.
     *
     * @return the angle
     */
    public int getAngle() {
        return angle;
    }

    /**
     * Sets rotation angle.
     *
     * @param angle the angle to set
     */
    public void setAngle(int angle) {
        this.angle = angle;
    }
}
