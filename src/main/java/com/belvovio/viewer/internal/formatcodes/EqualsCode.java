/*
 * Token for "=" that takes no parameter and, when applied, asks the host for a half line feed.
 */
package com.belvovio.viewer.internal.formatcodes;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class EqualsCode extends AbstractToken {
    @Override
    public String getText() {
        return "=";
    }

    @Override
    public int matchLength(final String text) {
        // No value follows "=", so nothing is read from the text.
        return 0;
    }

    @Override
    public void applyTo(final ContentHost host) {
        host.halfLineFeed();
    }

    @Override
    public String toString() {
        return Strings.concat(new String[]{AbstractToken.emptyText, "="});
    }
}
