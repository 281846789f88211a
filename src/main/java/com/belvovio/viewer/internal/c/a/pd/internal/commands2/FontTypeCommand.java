/*
 * Maps a numeric typeface id from a "(s#T" escape to a typeface name through FontTables. The name
 * is set on the font state with the command's enabled flag.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.commands2;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.FontTables;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class FontTypeCommand extends EscapeCommand {
    public static final String CODE = "(sT";
    public static final String CODE_TEMPLATE = "(s#T";
    public static final int MIN_ID = 0;
    public static final int MAX_ID = 65535;

    private int id;

    @Override
    public int measureString(String text) {
        parseMode(text);
        // After parseMode has checked the prefix and set the flag, "(s12T" yields id 12.
        id = Integer.parseInt(text.substring(2, text.length() - 1));
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // Ids outside 0 to 65535 inclusive are ignored. An in-range id with no table entry falls
        // back to "Courier New" rather than passing null on.
        if (id < MIN_ID || id > MAX_ID) return;
        String value = FontTables.getTypefaceName(id);
        if (value == null) {
            value = "Courier New";
        }
        composer.getFontState().setTypeface(value, isEnabled());
    }

    @Override
    public String toString() {
        return applyMode(TextCommand.escapeTag
                + CODE_TEMPLATE.replace("#", String.valueOf(id)));
    }

    @Override
    public String getName() {
        return CODE;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
