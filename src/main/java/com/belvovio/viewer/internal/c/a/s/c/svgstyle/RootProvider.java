/*
 * Supplies a timeline that serves as the root of elements.
 */
package com.belvovio.viewer.internal.c.a.s.c.svgstyle;

public interface RootProvider {
    Timeline getRoot();
}
