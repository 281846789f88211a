/*
 * Parses an integer line height and, on execute, passes it unchanged as a float to the host's
 * layout settings. toString writes the integer back into "&u#D".
 */
package com.belvovio.viewer.internal.richtext.format;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class LineHeightTag extends AbstractToken {
    private int lineHeight;

    @Override
    public String getCode() {
        return "&uD";
    }

    @Override
    public int parse(String args) {
        this.lineHeight = IntFormatter.parse(
                Strings.substring(args, 2, args.length() - 1 - 2));
        return 0;
    }

    @Override
    public void execute(ContentHost host) {
        // The value only widens from int to double to float, so no scaling takes place. For
        // example, 12 arrives as 12.0f.
        double proportionalHeight = lineHeight;
        host.getLayoutSettings().setLineHeight((float) proportionalHeight);
    }

    @Override
    public String toString() {
        return Strings.concatAll(new String[]{emptyText,
                Strings.replace("&u#D", "#",
                        IntFormatter.format(this.lineHeight))});
    }
}
