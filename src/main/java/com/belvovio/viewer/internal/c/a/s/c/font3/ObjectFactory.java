package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 * Creates a new GlyphContextHolder on every create call; none are shared between callers.
 */
class ObjectFactory {
    public GlyphContextHolder create() {
        return new GlyphContextHolder();
    }
}
