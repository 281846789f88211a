/*
 * Thrown by TextPortionCollection2 when a portion that already has a container is added or
 * inserted.
 */
package com.belvovio.viewer.internal.shapes3;

public class PortionInUseException extends TextException {
  public PortionInUseException() {
  }

  public PortionInUseException(String msg) {
    super(msg);
  }
}
