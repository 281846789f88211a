/*
 * Single-method contract whose duplicate call yields an Element2 instance.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

public interface ElementProvider {
    Element2 duplicate();
}
