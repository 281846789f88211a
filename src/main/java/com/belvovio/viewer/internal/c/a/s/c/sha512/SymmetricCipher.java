/*
 * Holds the shared state of a symmetric block cipher: key, IV, block and key sizes, mode and
 * padding. Each setter checks its value against the legal sizes or enum values before storing it.
 * Key and IV are made lazily by the subclass's generateKey and generateIV when first read, so
 * createEncryptor and createDecryptor can be called without setting either. dispose and zeroize
 * wipe the key once.
 */
package com.belvovio.viewer.internal.c.a.s.c.sha512;

import com.belvovio.viewer.internal.core.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.CryptographicException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.core.runtime.system.platform.lang.Gc;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.core.runtime.system.security.crypto.SR;

public abstract class SymmetricCipher implements Disposable {
  protected int blockSize;
  protected byte[] iv;
  protected int keySize;
  protected byte[] key;

  protected KeySizes[] validBlockSizes;
  protected KeySizes[] legalKeySizes;
  protected int feedbackSize;

  /**
   * These are the default mode and padding values, checked only when they are set through setMode
   * and setPadding.
   */
  protected int mode = 1;
  protected int padding = 2;

  protected SymmetricCipher() {
  }

  /**
   * Makes disposeCore run its wipe only once, so later calls do nothing.
   */
  private boolean disposed = false;

  @Override
  public void dispose() {
    disposeCore(true);
    Gc.suppressFinalize(this);
  }

  /**
   * Runs the same wipe as dispose but leaves finalization in place.
   */
  public void zeroize() {
    disposeCore(true);
  }

  protected void disposeCore(boolean disposing) {
    if (!disposed) {
      if (this.key != null) {
        SystemArray.clearBytes(this.key, 0, this.key.length);
        this.key = null;
      }
      disposed = true;
    }
  }

  public int getBlockSize() {
    return blockSize;
  }

  public void setBlockSize(int size) {
    if (!KeySizes.contains(validBlockSizes, size))
      throw new CryptographicException(SR.GetString("block size not supported by algorithm"));

    if (blockSize != size) {
      // A new block size makes the old IV the wrong length, so the IV is dropped and made again on
      // the next getIV.
      blockSize = size;
      iv = null;
    }
  }

  public int getFeedbackSize() {
    return feedbackSize;
  }

  public byte[] getIV() {
    // generateIV must set iv, or the clone below throws NullPointerException.
    if (iv == null)
      generateIV();

    return (byte[]) iv.clone();
  }

  public void setIV(byte[] value) {
    if (value == null)
      throw new ArgumentNullException("value");

    // Compares the length in bits: a 16-byte IV passes only when blockSize is 128.
    if ((value.length << 3) != blockSize)
      throw new CryptographicException(SR.GetString("IV length is different than block size"));

    iv = (byte[]) value.clone();
  }

  public byte[] getKey() {
    // A missing key, whether never set or cleared by setKeySize or dispose, is made by the
    // subclass.
    if (key == null) {
      generateKey();
    }
    return (byte[]) key.clone();
  }

  public void setKey(byte[] value) {
    if (value == null) {
      throw new ArgumentNullException("value");
    }

    // A 32-byte key is 256 bits, and that bit count is checked against legalKeySizes and stored as
    // keySize.
    int bitLength = value.length << 3;
    if (!KeySizes.contains(legalKeySizes, bitLength)) {
      throw new CryptographicException(SR.GetString("Key size not supported by algorithm"));
    }

    keySize = bitLength;
    key = (byte[]) value.clone();
  }

  public int getKeySize() {
    return keySize;
  }

  public void setKeySize(int size) {
    if (!KeySizes.contains(legalKeySizes, size)) {
      throw new CryptographicException(SR.GetString("Key size not supported by algorithm"));
    }

    this.keySize = size;
    // Drops the current key so the next getKey makes one of the new size.
    key = null;
  }

  public KeySizes[] getLegalKeySizes() {
    return this.legalKeySizes;
  }

  public int getMode() {
    return this.mode;
  }

  public void setMode(int _mode) {
    if (!EnumHelper.isDefined(CipherMode.class, _mode)) {
      throw new CryptographicException(SR.GetString("Cipher mode not available"));
    }
    this.mode = _mode;
  }

  public int getPadding() {
    return this.padding;
  }

  public void setPadding(int _padding) {
    if (!EnumHelper.isDefined(PaddingMode.class, _padding)) {
      throw new CryptographicException(SR.GetString("Padding mode not available"));
    }
    this.padding = _padding;
  }

  public CryptoTransform createEncryptor() {
    // Reading through the getters means a missing key or IV is made here before the transform is
    // built.
    return createEncryptorWith(getKey(), getIV());
  }

  public abstract CryptoTransform createEncryptorWith(byte[] rgbKey, byte[] rgbIV);

  public CryptoTransform createDecryptor() {
    return createDecryptorWith(getKey(), getIV());
  }

  public abstract CryptoTransform createDecryptorWith(byte[] rgbKey, byte[] rgbIV);

  public abstract void generateIV();

  public abstract void generateKey();

  public boolean isValidKeySize(int bitLength) {
    return KeySizes.contains(this.legalKeySizes, bitLength);
  }

  public static SymmetricCipher create() {
    // Builds the DefaultCipher class by its name through TypeFactory. A result that isn't a
    // SymmetricCipher throws ClassCastException.
    return createByName(DefaultCipher.class.getName());
  }

  public static SymmetricCipher createByName(String algName) {
    return (SymmetricCipher) TypeFactory.createInstance(algName);
  }

  @Override
  public String toString() {
    // Returns "System.Security.Cryptography." plus the simple class name, the same scheme
    // AsymmetricSignature uses.
    String className = ObjectUtils.getTypeHandle(this).getName()
        .substring(ObjectUtils.getTypeHandle(this).getName().lastIndexOf('.') + 1);
    return "System.Security.Cryptography." + className;
  }
}
