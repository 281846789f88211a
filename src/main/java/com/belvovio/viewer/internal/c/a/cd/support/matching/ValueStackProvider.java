/*
 * Exposes a value stack; ByteMatcher reads a parent's top Double as a limit.
 */
package com.belvovio.viewer.internal.c.a.cd.support.matching;

import com.belvovio.viewer.internal.c.a.cd.support.collections.ParseException2;

public interface ValueStackProvider {
    ParseException2 getValueStack();
}
