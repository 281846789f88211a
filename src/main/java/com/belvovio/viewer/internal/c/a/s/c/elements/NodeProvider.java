/*
 * Lets callers obtain a ValueElement6 from any implementing type without knowing that type.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public interface NodeProvider {
    ValueElement6 getNode();
}
