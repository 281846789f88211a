/*
 * Adds nothing to ApplicationException2; only its type distinguishes it when caught.
 */
package com.belvovio.viewer.internal.core.shared.graphics.imaging.iccexceptions;

import com.belvovio.viewer.internal.exceptions2.ApplicationException2;

public class UnsupportedFormatException extends ApplicationException2 {
}
