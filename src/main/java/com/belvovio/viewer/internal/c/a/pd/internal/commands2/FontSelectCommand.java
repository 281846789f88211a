/*
 * Parses a "(s#W" escape and hands the command's inherited byte content to the graphics state as
 * the font selection. The parsed number feeds only the return value, getValue and toString.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.commands2;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class FontSelectCommand extends EscapeCommand {
    public static final String CODE = "(sW";
    public static final String CODE_TEMPLATE = "(s#W";
    private int value;

    @Override
    public int measureString(String text) {
        String param = text.substring(2, text.length() - 1);
        // "(s64W" stores and returns 64. Unlike the other "(s" commands it does not call
        // parseMode, so there is no prefix check and the enabled flag keeps its current setting.
        value = Integer.parseInt(param);
        return value;
    }

    @Override
    public void compose(PclComposer composer) {
        composer.getGraphicsState().setFontSelection(getBytes());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(TextCommand.escapeTag);
        sb.append(CODE_TEMPLATE.replace("#", String.valueOf(value)));
        return sb.toString();
    }

    @Override
    public String getName() {
        return CODE;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
