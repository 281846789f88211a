package com.belvovio.viewer.internal.c.a.s.c.css;

/**
 * Resolves style sheets for a selector.
 */
public interface StyleResolver {
    /**
     * Processes specified selector and returns the style sheet for it.
     *
     * @param selector CSS selector that defines which style sets should be get.
     * @return Style sheet for the selector.
     */
    com.belvovio.viewer.internal.c.a.s.c.svgstyle.RootProvider resolve(String selector);
}
