/*
 * Turns a keyword passed with its sender into text data made of bytes and an encoding.
 */
package com.belvovio.viewer.internal.c.a.s.c.svgstyle;

public interface Resolver {
    TextData resolve(Object sender, Keyword args);
}
