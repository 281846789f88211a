/*
 * Parses one integer from "&a…N" and keeps it for toString alone; applyTo makes no change to the
 * host.
 */
package com.belvovio.viewer.internal.formatcodes;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class NumberNCode extends AbstractToken {
    private int number;
    
    public NumberNCode() {
        // Before any parse, toString writes "&a0N".
        this.number = 0;
    }
    
    @Override
    public String getText() {
        return "&aN";
    }
    
    @Override
    public int matchLength(final String text) {
        // The digits between the "&a" prefix and the trailing "N" are read as an int.
        this.number = IntFormatter.parse(Strings.substring(text, 2, text.length() - 1 - 2));
        return 0;
    }
    
    @Override
    public void applyTo(final ContentHost host) {
    }
    
    @Override
    public String toString() {
        return Strings.concat(new String[]{AbstractToken.emptyText, Strings.replace("&a#N", "#", IntFormatter.toString(this.number))});
    }
}
