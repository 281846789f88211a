/*
 * Declares an empty abstract base type with no members.
 */
package com.belvovio.viewer.internal.c.a.t.b.imaging;

public abstract class ResourceBase {
}
