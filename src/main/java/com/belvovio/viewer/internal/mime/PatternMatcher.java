package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ImageResourceBase;

/**
 * Extends ImageResourceBase with one abstract test of a string against an integer.
 */
abstract class PatternMatcher extends ImageResourceBase {
    public abstract boolean matches(String str, int i);
}
