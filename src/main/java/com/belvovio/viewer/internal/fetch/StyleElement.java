/*
 * Declares a style element type that adds nothing to Resolver.
 */
package com.belvovio.viewer.internal.fetch;

import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Resolver;

public interface StyleElement extends Resolver {
}
