/*
 * Declares a delegate callback that tests a string against a range given by an offset and a
 * length.
 */
package com.belvovio.viewer.internal.c.a.cd.g.zip;

import com.belvovio.viewer.internal.delegates.Delegate;

public abstract class RangeMatcher extends Delegate {
    public abstract boolean matches(long rangeOffset, long rangeLength,
                                    String string);
}
