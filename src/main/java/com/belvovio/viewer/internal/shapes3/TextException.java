/*
 * Base of PortionInUseException; TextPortion throws it when assigned text contains a paragraph
 * break.
 */
package com.belvovio.viewer.internal.shapes3;

public class TextException extends PresentationBaseException {
  public TextException() {
  }

  public TextException(String msg) {
    super(msg);
  }

  public TextException(String msg, RuntimeException cause) {
    super(msg, cause);
  }
}
