package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

/**
 * FI command - an item of default font selection.
 * <p/>
 * FI[number];Select font by number.
 */
public class FontIdCommand extends FontCommand {
    @Override
    public String getText() {
        return "FI";
    }

    @Override
    public boolean isIndexed() {
        // True makes FontCommand.applyTo pass the font to setFont as indexed.
        return true;
    }

    @Override
    public String toString() {
        return super.formatWithIndex("FI");
    }
}
