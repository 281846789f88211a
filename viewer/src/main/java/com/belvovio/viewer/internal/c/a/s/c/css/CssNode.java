package com.belvovio.viewer.internal.c.a.s.c.css;

/**
 * Marker interface for CSS nodes.
 */
public interface CssNode {

}
