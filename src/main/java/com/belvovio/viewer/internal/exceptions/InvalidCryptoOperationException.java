/*
 * CryptographicException2 subtype; the no-argument constructor keeps the parent's default
 * cryptographic-error message.
 */
package com.belvovio.viewer.internal.exceptions;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;

@ArrayMarker
public class InvalidCryptoOperationException extends CryptographicException2 {
  public InvalidCryptoOperationException() {}

  public InvalidCryptoOperationException(String message) {
    super(message);
  }
}
