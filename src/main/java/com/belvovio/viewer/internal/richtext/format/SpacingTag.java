/*
 * Parses an integer spacing value from the command text and keeps it only for toString, which
 * writes it into "&l#S". execute leaves the host unchanged, and parse always returns 0.
 */
package com.belvovio.viewer.internal.richtext.format;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class SpacingTag extends AbstractToken {
    private int spacing;

    @Override
    public String getCode() {
        return "&lS";
    }

    @Override
    public int parse(String args) {
        // No exception is caught here, so a parse failure from IntFormatter reaches the caller.
        this.spacing = IntFormatter.parse(
                Strings.substring(args, 2, args.length() - 1 - 2));
        if (this.spacing > 0) {
        }

        return 0;
    }

    @Override
    public void execute(ContentHost host) {
    }

    @Override
    public String toString() {
        return Strings.concatAll(new String[]{emptyText,
                Strings.replace("&l#S", "#",
                        IntFormatter.format(this.spacing))});
    }
}
