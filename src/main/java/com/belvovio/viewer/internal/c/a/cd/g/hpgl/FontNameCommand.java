package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

/**
 * FN command - an item of default font name selection.
 * <p/>
 * FN[number];Select font by name.
 */
public class FontNameCommand extends FontCommand {
    @Override
    public String getText() {
        return "FN";
    }

    @Override
    public boolean isIndexed() {
        // False makes FontCommand.applyTo pass the font to setFont as not indexed.
        return false;
    }

    @Override
    public String toString() {
        return super.formatWithIndex("FN");
    }
}
