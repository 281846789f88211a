/*
 * Keeps the text after a leading ')' as a name. compose resolves that name to a charset through
 * FontTables and writes the result to the composer with the flag fixed at true. As a direct
 * TextCommand it has no enabled flag of its own.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.commands2;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.FontTables;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class SymbolSetCloseCommand extends TextCommand {
    public static final String CODE = ")";
    public static final String CODE_TEMPLATE = ")#";
    private String text;

    @Override
    public int measureString(String text) {
        // Only the first character is dropped, so ")X1" stores "X1". The rest is not checked, and
        // toString puts ')' back in front.
        this.text = text.substring(1);
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        String value = FontTables.getCharsetByName(text);
        composer.writeText(value, true);
    }

    @Override
    public String toString() {
        return TextCommand.escapeTag + CODE
                + text;
    }

    @Override
    public String getName() {
        return CODE;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
