/*
 * Parses a numeric color component from a command and passes it to the composer's graphics state
 * when it lies strictly between -32768 and 32768.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.escapecommands;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * Color component command.
 */
public class ColorComponentCommand extends TextCommand {
    /**
     * The command's code
     */
    public static final String CODE = "*vB";
    public static final String TEMPLATE = "*v#B";

    /**
     * Starts at -32768, which the strict lower bound in compose rejects, so compose does nothing
     * until measureString has stored a value.
     */
    private float value = -32768f;

    @Override
    public int measureString(String text) {
        text = text.substring(2, text.length() - 1);
        value = Float.parseFloat(text);

        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        if (value > -32768f && value < 32768f) {
            composer.graphics().setComponent(value);
        }
    }

    /**
     * Returns string representation.
     */
    @Override
    public String toString() {
        // Formats the value with the four-decimal format before placing it into the template.
        String command = formatFloat(value, fourDecimalFormat);
        return escapeTag + TEMPLATE.replace("#", command);
    }

    /**
     * Gets the command name.
     */
    @Override
    public String getName() {
        return CODE;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

}
