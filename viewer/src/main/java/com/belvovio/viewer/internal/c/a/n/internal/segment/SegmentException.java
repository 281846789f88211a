/*
 * Checked exception for segment handling that carries no message or cause.
 */
package com.belvovio.viewer.internal.c.a.n.internal.segment;

final class SegmentException extends Exception {
    public SegmentException() {
    }
}
