/*
 * Base for commands identified by a numeric code rather than parsed text: toHexString formats a
 * code in base 16 for getText, matchLength throws NotSupportedException, applyTo does nothing
 * unless a subclass overrides it, and toString yields an empty string.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pcl6;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.imaging.formats.printer.engine.exceptions2.NotSupportedException;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public abstract class Pcl6Command extends AbstractToken {

    /**
     * Subclasses such as PassthroughCommand build their getText value from a numeric code through
     * this.
     */
    public static String toHexString(int value) {
        return HandleConverter.toRadixString(value, 16);
    }

    @Override
    public int matchLength(String content) {
        throw new NotSupportedException("Method is not implemented in PCL6 commands");
    }

    @Override
    public void applyTo(ContentHost host) {
    }

    @Override
    public String toString() {
        return Strings.EMPTY;
    }
}
