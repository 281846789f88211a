/*
 * Checked exception that wraps the cause when a progress callback cancels processing.
 */
package com.belvovio.viewer.internal.layout7;

class CanceledException extends Exception {
   CanceledException(Exception cause) {
      super("Processing was canceled from progress callback.", cause);
   }
}
