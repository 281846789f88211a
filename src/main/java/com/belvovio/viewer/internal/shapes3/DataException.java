/*
 * RenderException subtype, built either empty or from a message and a runtime cause.
 */
package com.belvovio.viewer.internal.shapes3;

public class DataException extends RenderException {
  public DataException() {
  }

  public DataException(String msg, RuntimeException e) {
    super(msg, e);
  }
}
