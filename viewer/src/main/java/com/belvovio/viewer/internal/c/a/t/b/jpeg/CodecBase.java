/*
 * Abstract base type with no members of its own.
 */
package com.belvovio.viewer.internal.c.a.t.b.jpeg;

public abstract class CodecBase {
}
