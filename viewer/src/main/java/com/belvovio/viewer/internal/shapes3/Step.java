/*
 * Minimal contract for anything that can report whether it is empty.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Step {
    boolean isEmpty();
}
