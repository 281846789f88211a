package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import java.awt.geom.Rectangle2D;
import java.util.StringTokenizer;

/**
 * Scale Relative (SR) command.
 */
public class RelativeScale extends TextCommand {

    /**
     * The code of the command.
     */
    public static final String CODE = "SR";

    /**
     * Default spacing, in percent of the page width.
     */
    public static final float WIDTH_FACTOR = 0.75f;

    /**
     * Default offset, in percent of the page height.
     */
    public static final float HEIGHT_FACTOR = 1.5f;

    /**
     * Horizontal scale value.
     */
    private float horizontalScale = -32769;

    /**
     * Vertical scale value.
     */
    private float verticalScale = -32769;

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

            // Once parameters exist both scales are required; a missing second token throws
            // NoSuchElementException.
            this.horizontalScale = Float.parseFloat(st.nextToken());
            this.verticalScale = Float.parseFloat(st.nextToken());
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
        Rectangle2D pageBounds = composer.getSession().getPageBounds();
        // Relative text sizing is switched on whether or not parameters were given.
        composer.getSession().getTextState().setRelative(true);

        // Without parameters the defaults are 0.75% of the page width and 1.5% of the page height.
        // For example, width 800 gives spacing 6 and height 1000 gives 15.
        if (!this.enabled) {
            float dx = (float) (WIDTH_FACTOR * pageBounds.getWidth() / 100.0);
            float dy = (float) (HEIGHT_FACTOR * pageBounds.getHeight() / 100.0);
            composer.getSession().getCursor().moveTo(dy, composer.getSession().getCursorY());
            composer.getSession().getTextState().setSpacing(dx);
        }

        // -32769 means "not given". Only values strictly between -32769 and 32768 are applied,
        // each as a percentage of the page size: vertical 2 on height 1000 gives 20.
        if (verticalScale > -32769 && verticalScale < 32768) {
            float value = (float) (this.verticalScale * pageBounds.getHeight() / 100.0);
            composer.getSession().getCursor().moveTo(value, composer.getSession().getCursorY());
        }

        // Horizontal 1 on page width 800 gives spacing 8.
        if (horizontalScale > -32769 && horizontalScale < 32768) {
            float scaleX = (float) (this.horizontalScale * pageBounds.getWidth() / 100.0);
            composer.getSession().getTextState().setSpacing(scaleX);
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
            // Only the lower bound is checked here, so a value of 32768 or more is printed even
            // though compose ignores it.
            if (horizontalScale > -32769) {
                builder.append(formatFloat(horizontalScale, null));
                builder.append(',');
            }

            if (verticalScale > -32769) {
                builder.append(formatFloat(verticalScale, null));
            }

            // Removes the comma left when only the horizontal value was printed.
            if (builder.charAt(builder.length() - 1) == ',') {
                builder.deleteCharAt(builder.length() - 1);
            }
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
     * Returns the value of horizontal scale.
     *
     * @return the horizontalScale value
     */
    public float getHorizontalScale() {
        return horizontalScale;
    }

    /**
     * Sets the value of horizontal scale.
     *
     * @param horizontalScale the horizontalScale to set
     */
    public void setHorizontalScale(float horizontalScale) {
        this.horizontalScale = horizontalScale;
    }

    /**
     * Returns the value of vertical scale.
     *
     * @return the verticalScale value
     */
    public float getVerticalScale() {
        return verticalScale;
    }

    /**
     * Sets the value of vertical scale.
     *
     * @param verticalScale the verticalScale value to set
     */
    public void setVerticalScale(float verticalScale) {
        this.verticalScale = verticalScale;
    }
}
