/*
 * Declares no members; it serves only as a type to implement.
 */
package com.belvovio.viewer.internal.c.a.t.b.sinks;

public interface Tag {

}
