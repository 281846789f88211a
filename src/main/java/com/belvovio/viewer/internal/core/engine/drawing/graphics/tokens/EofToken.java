/*
 * End-of-input marker: isEof answers true, and getText and toString give "EOF". Applying it does
 * nothing, and it matches no input.
 */
package com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class EofToken extends AbstractToken {
    @Override
    public boolean isEof() {
        return true;
    }

    @Override
    public String getText() {
        return "EOF";
    }

    @Override
    public int matchLength(String code) {
        return 0;
    }

    @Override
    public void applyTo(ContentHost interpreter) {
    }

    @Override
    public String toString() {
        return "EOF";
    }
}
