/*
 * Parses a decimal scale from a command and sets it on the composer's graphics state when it is
 * above -1 and at most 32767.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.escapecommands;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class ResolutionScaleCommand extends TextCommand {
    /**
     * The command's code
     */
    public static final String CODE = "*tI";
    public static final String TEMPLATE = "*t#I";

    private float scale = -1;

    @Override
    public int measureString(String text) {
        text = text.substring(2, text.length() - 1);
        scale = Float.parseFloat(text);

        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // The lower bound is exclusive, so the initial -1 is skipped while a value such as -0.5
        // passes.
        if (scale > -1 && scale <= 32767) {
            composer.graphics().setScale(scale);
        }
    }

    /**
     * Returns string representation.
     */
    @Override
    public String toString() {
        // String.valueOf prints the float in Java's form, so a scale of 2 is written as "*t2.0I"
        // after the escape tag.
        return TextCommand.escapeTag + TEMPLATE.replace("#", String.valueOf(scale));
    }

    @Override
    public String getName() {
        return CODE;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
