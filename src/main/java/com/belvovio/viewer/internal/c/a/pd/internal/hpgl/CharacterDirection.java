package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import java.util.StringTokenizer;

/**
 * Command of setting text orientation.
 */
public class CharacterDirection extends TextCommand {

    /**
     * The code of the command.
     */
    public static final String CODE = "DI";

    /**
     * Horizontal component.
     */
    private float horizontal = 1.0F;

    /**
     * Vertical component.
     */
    private float vertical = 0;

    /**
     * Parses the command parameters from the string.
     *
     * @param data String with data
     * @return Always 0
     */
    @Override
    public int measureString(String data) {
        // The data begins with the two-letter code, so parameters start at index 2. When
        // parameters are present both are required: a missing second token makes nextToken throw
        // NoSuchElementException, and a non-numeric one throws NumberFormatException.
        if (data.length() > 2) {
            StringTokenizer st = new StringTokenizer(data.substring(2), ", +");

            this.horizontal = Float.parseFloat(st.nextToken());
            this.vertical = Float.parseFloat(st.nextToken());
            // Marks that parameters were given so toString writes them. Without parameters the
            // defaults 1 and 0 are still passed on by compose.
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
        composer.getSession().getTextState().setDirection(horizontal, vertical);
    }

    /**
     * Gets the command in the HPGL syntax.
     *
     * @return The HPGL command
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(CODE);
        // Without parsed parameters the command prints as the bare "DT;"-style form "DI;".
        if (this.enabled) {
            builder.append(formatFloat(horizontal, null));
            builder.append(',');
            builder.append(formatFloat(vertical, null));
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
     * Returns horizontal component.
     *
     * @return the horizontal
     */
    public float getHorizontal() {
        return horizontal;
    }

    /**
     * Sets horizontal component.
     *
     * @param horizontal the horizontal to set
     */
    public void setHorizontal(float horizontal) {
        this.horizontal = horizontal;
    }

    /**
     * Returns vertical component.
     *
     * @return the vertical
     */
    public float getVertical() {
        return vertical;
    }

    /**
     * Sets vertical component.
     *
     * @param vertical the vertical to set
     */
    public void setVertical(float vertical) {
        this.vertical = vertical;
    }
}
