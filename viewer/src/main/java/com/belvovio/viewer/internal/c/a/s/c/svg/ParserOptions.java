/*
 * Global switch read by SvgParser.parse; when it is true, the default, parse returns a partial
 * tree instead of rethrowing a RuntimeException.
 */
package com.belvovio.viewer.internal.c.a.s.c.svg;

public class ParserOptions {
    public static boolean ignoreErrors = true;
}
