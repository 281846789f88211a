/*
 * RenderException subtype built empty, from a message, or from a message with a runtime cause.
 */
package com.belvovio.viewer.internal.shapes3;

public class ValidationException extends RenderException {
  public ValidationException() {
  }

  public ValidationException(String msg) {
    super(msg);
  }

  public ValidationException(String msg, RuntimeException e) {
    super(msg, e);
  }
}
