/*
 * Keeps the operation text as given and returns it, with ";" appended, from toString. applyTo has
 * no effect on rendering.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class HpglPenPattern extends AbstractToken {
    private String pattern;

    @Override
    public String getText() {
        return "PP";
    }

    @Override
    public int matchLength(String operation) {
        // The whole text is stored, because toString prints it in place of the mnemonic.
        this.pattern = operation;
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {}

    @Override
    public String toString() {
        // With no stored text, the output falls back to "PP;".
        return Strings.format("{0};", new Object[] { Strings.isNullOrEmpty(this.pattern) ? "PP" : this.pattern });
    }
}
