package com.belvovio.viewer.internal.layout7;

/**
 * An action that can throw exceptions.
 */
interface ThrowingAction {
  /**
   * Unlike Runnable, run may throw checked exceptions, so callers must handle Exception.
   */
  void run() throws Exception;
}
