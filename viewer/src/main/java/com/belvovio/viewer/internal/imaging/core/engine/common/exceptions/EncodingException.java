/*
 * Declares a checked exception carrying no message or cause.
 */
package com.belvovio.viewer.internal.imaging.core.engine.common.exceptions;

public final class EncodingException extends Exception {
}
