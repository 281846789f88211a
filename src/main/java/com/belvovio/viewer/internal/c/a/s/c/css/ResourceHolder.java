/*
 * CSS node that holds one Resolver, given at construction and exposed read-only.
 */
package com.belvovio.viewer.internal.c.a.s.c.css;

import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Resolver;

public class ResourceHolder implements CssNode {
    private Resolver encoding;

    public ResourceHolder(Resolver value) {
        encoding = value;
    }

    public final Resolver getEncoding() {
        return encoding;
    }
}
