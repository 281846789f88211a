/*
 * Checked exception with no message, cause or members of its own.
 */
package com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions;

public final class EmptyException extends Exception {
}
