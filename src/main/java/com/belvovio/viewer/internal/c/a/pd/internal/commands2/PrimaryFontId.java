package com.belvovio.viewer.internal.c.a.pd.internal.commands2;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * Primary font ID command. Stores primary font ID
 * and writes the raw command bytes to the composer.
 */
public class PrimaryFontId extends EscapeCommand {
    /**
     * The command's code
     */
    public static final String CODE = "(fW";
    /**
     * "#" is replaced by the font id when the command is rendered.
     */
    public static final String TEMPLATE = "(f#W";

    private int fontId;

    @Override
    public int measureString(String text) {
        // Drops the two-character prefix and the terminator, so "(f12W" gives 12. Non-numeric text
        // throws NumberFormatException.
        fontId = Integer.parseInt(text.substring(2, text.length() - 1));
        return fontId;
    }

    @Override
    public void compose(PclComposer composer) {
        // With no attached bytes, null or empty, nothing is written.
        if (getBytes() != null && getBytes().length > 0) {
            composer.rawWriter().writeBytes(getBytes());
        }
    }

    /**
     * Returns string representation.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(TextCommand.escapeTag);
        sb.append(TEMPLATE.replace("#", String.valueOf(fontId)));
        return sb.toString();
    }

    /**
     * Gets the command name.
     */
    @Override
    public String getName() {
        return CODE;
    }

    public int getFontId() {
        return fontId;
    }

    public void setFontId(int fontId) {
        this.fontId = fontId;
    }
}
