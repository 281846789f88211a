/*
 * Base of DataException and ValidationException, built empty, from a message, or from a message
 * and a cause.
 */
package com.belvovio.viewer.internal.shapes3;

public class RenderException extends ViewerException {
  public RenderException() {
  }

  public RenderException(String msg) {
    super(msg);
  }

  public RenderException(String msg, Exception e) {
    super(msg, e);
  }
}
