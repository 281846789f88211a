package com.belvovio.viewer.internal.c.a.pd.internal.commands2;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * Secondary font ID command. Stores secondary font ID
 * and writes the raw command bytes to the composer.
 */
public class SecondaryFontId extends EscapeCommand {
    /**
     * The command's code
     */
    public static final String CODE = ")sW";
    public static final String TEMPLATE = ")s#W";

    private int fontId;

    @Override
    public int measureString(String text) {
        // Drops the two-character prefix and the terminator, so ")s5W" gives 5. Non-numeric text
        // throws NumberFormatException.
        fontId = Integer.parseInt(text.substring(2, text.length() - 1));
        return fontId;
    }

    @Override
    public void compose(PclComposer composer) {
        // The attached bytes go to writeSequence as they are, with no null or empty check.
        composer.rawWriter().writeSequence(getBytes());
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
