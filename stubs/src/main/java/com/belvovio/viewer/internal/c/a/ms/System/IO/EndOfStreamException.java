// Stand-in for an absent class of the bundled engine: the runtime's EndOfStreamException, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System.IO;

/**
 * Thrown when reading goes past the end of a stream.
 */
public class EndOfStreamException extends RuntimeException {
}
