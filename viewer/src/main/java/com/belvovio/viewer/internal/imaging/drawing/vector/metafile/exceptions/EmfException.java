/*
 * Checked exception with only the implicit no-argument constructor, and no message.
 */
package com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions;

public final class EmfException extends Exception {
}
