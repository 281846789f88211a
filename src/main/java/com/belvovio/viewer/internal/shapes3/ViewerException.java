/*
 * Root of RenderException and StateException, extending InvalidStateException with constructors
 * that pass a message and optional cause straight to it.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.api.shapes.exceptions.InvalidStateException;

public class ViewerException extends InvalidStateException {
  public ViewerException() {
  }

  public ViewerException(String msg) {
    super(msg);
  }

  public ViewerException(String msg, Exception e) {
    super(msg, e);
  }
}
