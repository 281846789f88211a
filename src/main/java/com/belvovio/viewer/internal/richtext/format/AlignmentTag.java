/*
 * Parses an alignment number from the command text and passes it to host.setAlignment only when it
 * is 0, 1 or 2. Other values are kept for toString but not applied. toString writes the number
 * into "&a#G".
 */
package com.belvovio.viewer.internal.richtext.format;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class AlignmentTag extends AbstractToken {
    private int alignment;

    @Override
    public String getCode() {
        return "&aG";
    }

    @Override
    public int parse(String args) {
        // No exception is caught here, so a parse failure from IntFormatter propagates to the
        // caller.
        this.alignment = IntFormatter.parse(
                Strings.substring(args, 2, args.length() - 1 - 2));
        if (this.alignment > 0) {
        }

        return 0;
    }

    @Override
    public void execute(ContentHost host) {
        if (this.alignment > -1 && this.alignment < 3) {
            host.setAlignment(this.alignment);
        }

    }

    @Override
    public String toString() {
        return Strings.concatAll(new String[]{emptyText,
                Strings.replace("&a#G", "#",
                        IntFormatter.format(this.alignment))});
    }
}
