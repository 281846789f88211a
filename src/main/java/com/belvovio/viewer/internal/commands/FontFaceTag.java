/*
 * Turns a numeric font index from the command text into a font name through FontTables and hands
 * that name, with the command's sign, to the host's font settings. parse must run first so that
 * the sign and the index are set. toString rebuilds the "(s#T" text and lets applySign add the
 * sign back.
 */
package com.belvovio.viewer.internal.commands;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.imaging.FontTables;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class FontFaceTag extends SignedCommand {
    private int fontIndex;

    @Override
    public String getCode() {
        return "(sT";
    }

    @Override
    public int parse(String args) {
        // Handles the sign from the same args before the number is parsed.
        this.parseSign(args);
        this.fontIndex = IntFormatter.parse(
                Strings.substring(args, 2, args.length() - 1 - 2));
        return 0;
    }

    @Override
    public void execute(ContentHost host) {
        // Indexes outside 0..65535 are ignored and leave the host untouched.
        if (this.fontIndex >= 0 && this.fontIndex <= '\uffff') {
            String fontName = FontTables.getFontName(this.fontIndex);
            if (fontName == null) {
                fontName = "Courier New";
            }

            host.getFontSettings().setFontName(fontName, this.isPositive());
        }

    }

    @Override
    public String toString() {
        return this.applySign(Strings.concatAll(new String[]{emptyText,
                Strings.replace("(s#T", "#",
                IntFormatter.format(this.fontIndex))}));
    }
}
