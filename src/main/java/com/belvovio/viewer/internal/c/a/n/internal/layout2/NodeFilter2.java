/*
 * A predicate that decides whether a BaseRecord shape matches.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout2;

public interface NodeFilter2 {
    boolean matches(BaseRecord shape);
}
