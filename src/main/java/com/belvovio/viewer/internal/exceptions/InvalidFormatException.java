/*
 * FormatException2 subtype; the no-argument form keeps the parent's default invalid-format
 * message.
 */
package com.belvovio.viewer.internal.exceptions;

public class InvalidFormatException extends FormatException2 {
  public InvalidFormatException() {}

  public InvalidFormatException(String message) {
    super(message);
  }
}
