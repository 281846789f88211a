/*
 * Applying this token calls resetState on the ContentHost. Its text and its string form are EMPTY,
 * and it reports a match length of 0 for any input.
 */
package com.belvovio.viewer.internal.core.engine.drawing.graphics.actions;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class SealToken extends ActionToken {
    public static final String EMPTY = Strings.fromChars(new char[]{});

    @Override
    public String getText() {
        return EMPTY;
    }

    @Override
    public void applyTo(ContentHost interpreter) {
        interpreter.resetState();
    }

    @Override
    public int matchLength(String code) {
        // this token is not input-accessible
        return 0;
    }

    @Override
    public String toString() {
        return EMPTY;
    }
}
