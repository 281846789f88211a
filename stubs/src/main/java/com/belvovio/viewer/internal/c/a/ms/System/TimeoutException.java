// Stand-in for an absent class of the bundled engine: the runtime's TimeoutException, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System;

/**
 * Thrown when an operation runs out of its time.
 */
public class TimeoutException extends RuntimeException {
}
