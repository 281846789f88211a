/*
 * Declares an exception that adds no members to ExceptionBase, only the implicit no-argument
 * constructor.
 */
package com.belvovio.viewer.internal.imaging.errors;

import com.belvovio.viewer.internal.exceptions.ExceptionBase;

public class RenderException extends ExceptionBase {
}
