/*
 * Interface for objects that expose a name through getName.
 */
package com.belvovio.viewer.internal.c.a.t.b.css;

public interface NamedElement {
    String getName();
}
