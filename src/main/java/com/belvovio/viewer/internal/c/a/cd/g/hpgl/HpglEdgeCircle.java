/*
 * Keeps the raw text of an "EC" command so that it can be written back unchanged; applyTo sends
 * nothing to the drawer.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class HpglEdgeCircle extends AbstractToken {

    private String value;

    @Override
    public String getText() {
        return "EC";
    }

    @Override
    public int matchLength(String str) {
        // The whole input, mnemonic included, is stored as given, so toString echoes it back.
        value = str;
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
    }

    @Override
    public String toString() {
        // A null or empty stored text falls back to the mnemonic, giving "EC;".
        return Strings.format("{0};", new Object[] {!Strings.isNullOrEmpty(this.value) ? this.value : "EC"});
    }
}
