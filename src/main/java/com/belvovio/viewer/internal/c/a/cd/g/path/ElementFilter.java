/*
 * Predicate over BaseNode instances; test returns whether a node matches.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

public interface ElementFilter {
    boolean test(BaseNode node);
}
