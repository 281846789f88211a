/*
 * Sets the font height from a decimal parameter, then pushes the command's enabled flag to the
 * composer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.commands2;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class FontSizeCommand extends EscapeCommand {
    public static final String CODE = "(sH";
    public static final String CODE_TEMPLATE = "(s#H";
    private float size;

    @Override
    public int measureString(String text) {
        parseMode(text);
        String param = text.substring(2, text.length() - 1);
        // Float.parseFloat accepts fractions, so "(s10.5H" gives 10.5; an empty parameter throws
        // NumberFormatException.
        size = Float.parseFloat(param);
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // Heights below 0.1 or above 576 are skipped. composer.setEnabled still runs afterwards,
        // so an out-of-range size still applies the bracket state.
        if (size >= 0.1F && size <= 576.0F) {
            composer.getFontState().setHeight(size, isEnabled());
        }
        composer.setEnabled(isEnabled());
    }

    @Override
    public String toString() {
        String sizeStr = formatFloat(size, twoDecimalFormat);
        return applyMode(TextCommand.escapeTag
                + CODE_TEMPLATE.replace("#", sizeStr));
    }

    @Override
    public String getName() {
        return CODE;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }
}
