/*
 * Parses one integer from an "&f…S" sequence and, when applied, either pushes the host's current
 * position (for 0) or pops a saved one (for any other number). toString writes the number back as
 * "&f#S".
 */
package com.belvovio.viewer.internal.formatcodes;

import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class FontSizeSCode extends BaseCode {
    private int sizeIndex;
    
    public FontSizeSCode() {
        this.sizeIndex = 0;
    }
    
    @Override
    public String getText() {
        return "&fS";
    }
    
    @Override
    public int matchLength(final String text) {
        final String v = Strings.substring(text, 2, text.length() - 1 - 2);
        // An empty value leaves sizeIndex at 0, so "&fS" pushes.
        if (v.length() > 0) {
            this.sizeIndex = IntFormatter.parse(v);
        }
        return 0;
    }
    
    @Override
    public void applyTo(final ContentHost host) {
        // Any nonzero value pops, negative values included.
        if (this.sizeIndex == 0) {
            host.pushPosition();
            return;
        }
        // If popPosition throws ArgumentOutOfRangeException2, the exception is swallowed and the
        // token has no effect.
        try {
            host.popPosition();
        }
        catch (final ArgumentOutOfRangeException2 ex) {}
    }
    
    @Override
    public String toString() {
        return Strings.concat(new String[]{AbstractToken.emptyText, Strings.replace("&f#S", "#", IntFormatter.toString(this.sizeIndex))});
    }
}
