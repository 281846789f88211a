/*
 * Read-only pass flag and message; nothing in the class assigns them, so they stay false and null.
 */
package com.belvovio.viewer.internal.layout7;

public final class ValidationResult {
  public final boolean isPassed() {
    return passed;
  }

  private boolean passed;
  public final String getMessage() {
    return message;
  }

  private String message;
}
