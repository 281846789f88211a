/*
 * Command token holding one integer value. parse takes the hex digits out of the command text, and
 * toString writes the value back as hex between &l and X, after AbstractToken.PREFIX.
 */
package com.belvovio.viewer.internal.c.a.cd.g.style;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class TextStyleTag extends AbstractToken {
    private int value;

    @Override
    public String getText() {
        // Fixed pattern text that does not depend on the stored value.
        return "&lX";
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    @Override
    public int parse(String text) {
        // the number sits between the two-character prefix and the trailing command letter
        setValue(IntFormatter.parseHex(Strings.substring(text, 2, text.length() - 1 - 2)));
        return 0;
    }

    @Override
    public void apply(ContentHost host) {
    }

    @Override
    public String toString() {
        // For example, value 16 becomes hex 10, so the text ends in &l10X.
        return Strings.concat(new String[]{AbstractToken.PREFIX, Strings.replace("&l#X", "#", IntFormatter.toHex(getValue()))});
    }
}
