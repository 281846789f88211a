/*
 * Turns a numeric style parameter into bold, condensed and extended flags and applies them to the
 * font state. measureString and setValue both recompute the flags from value. compose sets bold,
 * sets a width only when a width flag asks for one, and passes the enabled flag on.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.commands2;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import java.awt.font.TextAttribute;

public class FontStyleCommand extends EscapeCommand {
    public static final String CODE = "(sS";
    public static final String CODE_TEMPLATE = "(s#S";
    private int value;
    private boolean bold = false;
    private boolean condensed = false;
    private boolean extended = false;

    @Override
    public int measureString(String text) {
        parseMode(text);
        value = Integer.parseInt(text.substring(2, text.length() - 1));
        updateStyleFlags();
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // -1 is let through; lower values or 32768 and above leave the font state untouched.
        if (value < -1 || value >= 32768)
            return;
        composer.getFontState().setBold(bold, isEnabled());
        // Condensed is checked first, so when both width flags are set the width applied is
        // condensed.
        if (condensed) {
            composer.getFontState().setWidth(TextAttribute.WIDTH_CONDENSED, isEnabled());
        } else if (extended) {
            composer.getFontState().setWidth(TextAttribute.WIDTH_EXTENDED, isEnabled());
        }
        composer.setEnabled(isEnabled());
    }

    @Override
    public String toString() {
        return applyMode(TextCommand.escapeTag
                + CODE_TEMPLATE.replace("#", String.valueOf(value)));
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
        updateStyleFlags();
    }

    private void updateStyleFlags() {
        // Case 24 sets only extended and keeps bold and condensed from the previous value. Parsing
        // 5 and then 24 leaves bold and condensed on, so compose still applies the condensed
        // width. Every unlisted value clears all three flags.
        switch (value) {
            case 1:
                bold = true;
                condensed = false;
                extended = false;
                break;
            case 4:
                condensed = true;
                bold = false;
                extended = false;
                break;
            case 5:
                bold = true;
                condensed = true;
                extended = false;
                break;
            case 24:
                extended = true;
                break;
            default:
                bold = false;
                condensed = false;
                extended = false;
                break;
        }
    }
}
