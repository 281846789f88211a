package com.belvovio.viewer.internal.c.a.pd.internal.commands2;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * Font height command.
 * This class is used when composer meets on the font height specification command from PCL code.
 */
public class FontHeight extends EscapeCommand {
    /**
     * The command's code
     */
    public static final String CODE = "(sV";
    public static final String TEMPLATE = "(s#V";

    private float height;

    @Override
    public int measureString(String text) {
        // parseMode gets the full text before the prefix and terminator are cut off.
        parseMode(text);

        // For example "(s12.5V" gives 12.5. Non-numeric text makes parseFloat throw.
        text = text.substring(2, text.length() - 1);
        height = Float.parseFloat(text);

        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // Heights outside 0.25 to 999.75 are ignored, the same bounds FontSelection uses.
        if (height >= 0.25f && height <= 999.75) {
            composer.fonts().writeHeight(height, isEnabled());
        }
    }

    /**
     * Returns the string representation of the current command.
     */
    @Override
    public String toString() {
        String val = formatFloat(height, twoDecimalFormat);

        String command = TEMPLATE.replace("#", val);
        StringBuilder sb = new StringBuilder(TextCommand.escapeTag);
        sb.append(command);

        // The rendered text passes through applyMode, which parseMode pairs with on input.
        return applyMode(sb.toString());
    }

    /**
     * Gets the command name.
     */
    @Override
    public String getName() {
        return CODE;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
