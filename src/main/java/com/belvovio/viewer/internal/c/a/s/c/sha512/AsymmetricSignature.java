/*
 * Declares the operations a signature verifier must provide: set a key, choose a hash algorithm by
 * name and check a signature against a hash.
 */
package com.belvovio.viewer.internal.c.a.s.c.sha512;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public abstract class AsymmetricSignature {
  protected AsymmetricSignature() {
  }
  public abstract void setKey(AsymmetricKey key);
  public abstract void setHashAlgorithm(String hashName);
  public abstract boolean verify(byte[] hash, byte[] rgbSignature);

  @Override
  public String toString() {
    String className = ObjectUtils.getTypeHandle(this).getName()
        .substring(ObjectUtils.getTypeHandle(this).getName().lastIndexOf('.') + 1);
    return "System.Security.Cryptography." + className;
  }
}
