/*
 * Keeps the AS command's source text so it can be written back out; applying it leaves the host
 * untouched.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

/**
 * AS command - keeps its raw text and has no effect when applied.
 */
public class AxisSelectCommand extends AbstractToken {
    /**
     * Null until matchLength runs, so toString falls back to the bare "AS;" before then.
     */
    private String text;

    @Override
    public String getText() {
        return "AS";
    }

    /**
     * Stores the whole line, name included, and returns 0 whatever it holds; "AS1" is later
     * written as "AS1;".
     */
    @Override
    public int matchLength(String line) {
        this.text = line;
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
    }

    @Override
    public String toString() {
        return Strings.format("{0};", new Object[]{!Strings.isNullOrEmpty(text)
                ? text
                : "AS"});
    }
}
