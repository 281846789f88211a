/*
 * Declares a single mapping from one long value to another.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.contracts;

public interface LongTransform {
	long transform(long input);
}
