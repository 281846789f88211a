/*
 * A Handler subclass whose describe method ignores its parser argument and always returns the
 * shared Strings.defaultValue field.
 */
package com.belvovio.viewer.internal.rendering.formats.postscript.support.handlers;

import com.belvovio.viewer.internal.c.a.cd.g.fontparse.BaseParser;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class TextHandler extends Handler {
    public final String describe(BaseParser search) {
        return Strings.defaultValue;
    }
}
