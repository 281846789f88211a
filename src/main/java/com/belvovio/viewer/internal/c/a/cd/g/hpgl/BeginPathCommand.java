/*
 * Keeps the whole BP text as given, mnemonic included, and echoes it back with a semicolon,
 * falling back to "BP" for null or empty text. applyTo is empty, so the command changes no plotter
 * state.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class BeginPathCommand extends AbstractToken {
    private String text;

    @Override
    public String getText() {
        return "BP";
    }

    @Override
    public int matchLength(String text) {
        this.text = text;
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
    }

    @Override
    public String toString() {
        return com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.format("{0};", new Object[]{!com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.isNullOrEmpty(this.text) ? this.text : "BP"});
    }
}
