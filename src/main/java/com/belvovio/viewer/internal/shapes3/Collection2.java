/*
 * Collection2 is a raw-typed Collection3 with no members of its own.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Collection2 extends Collection3 {
}
