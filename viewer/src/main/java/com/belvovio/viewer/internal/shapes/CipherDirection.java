/*
 * Names four cipher directions: both, decode, encode, and invalid.
 */
package com.belvovio.viewer.internal.shapes;

enum CipherDirection {
  rtl_Cipher_DirectionBoth,
  rtl_Cipher_DirectionDecode,
  rtl_Cipher_DirectionEncode,
  rtl_Cipher_DirectionInvalid
}
