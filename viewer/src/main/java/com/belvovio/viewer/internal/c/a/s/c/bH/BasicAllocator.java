/*
 * An empty class with no fields or methods beyond those of Object.
 */
package com.belvovio.viewer.internal.c.a.s.c.bH;

public class BasicAllocator {
}
