/*
 * Finds a root provider from a name together with an animation.
 */
package com.belvovio.viewer.internal.c.a.s.c.svgstyle;

public interface StyleLookup {
    RootProvider lookup(String name, String animation);
}
