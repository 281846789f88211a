package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.document.model.internal.ByteArrayUtil;
import com.belvovio.viewer.internal.core.document.model.internal.HashUtil;

/// <summary>
/// Represents a binary key and provides methods to operate on them.
/// </summary>
class BinaryKey implements Cloneable {
  /// <summary>
  /// Binary key.
  /// </summary>
  private byte[] data;

  /// <summary>
  /// Initializes a new instance of the BinaryKey class.
  /// </summary>
  BinaryKey() {
  }

  /// <summary>
  /// Initializes a new instance of the BinaryKey class with the given key data.
  /// </summary>
  /// <param name="key">Key data.</param>
  BinaryKey(byte[] key) {
    // The caller's array is kept as is, not copied, so later changes to it also change this key's
    // hash and equality.
    data = key;
  }

  /// <summary>
  /// Initializes a new instance of the BinaryKey class using data from a BinaryReader.
  /// </summary>
  /// <param name="reader">Binary reader.</param>
  /// <param name="size">Size of the data to read.</param>
  BinaryKey(BinaryReader reader, int size) throws Exception {
    data = reader.readBytes(size);
  }

  /// <summary>
  /// Computes a hash code value for the binary key.
  /// </summary>
  /// <returns>Hash code value.</returns>
  @Override
  public int hashCode() {
    // The hash comes from the byte content so that keys whose bytes compare equal, as bytesEqual
    // does, land in the same map bucket.
    return (int) (long) HashUtil.computeHash(data);
  }

  /// <summary>
  /// Determines whether the current object is equal to the provided object.
  /// </summary>
  /// <param name="obj">Object to compare.</param>
  /// <returns>True if equal, otherwise false.</returns>
  @Override
  public boolean equals(Object obj) {
    if (ArchiveUtil.referenceEquals(null, obj)) {
      return false;
    }
    if (ArchiveUtil.referenceEquals(this, obj)) {
      return true;
    }
    // Requires the exact class, so an instance of a subclass is never equal to a BinaryKey.
    if (obj.getClass() != BinaryKey.class) {
      return false;
    }
    return bytesEqual((BinaryKey) obj);
  }

  /// <summary>
  /// Determines whether two BinaryKey objects are equal by comparing their data.
  /// </summary>
  /// <param name="obj">Other BinaryKey object.</param>
  /// <returns>True if equal, otherwise false.</returns>
  public final boolean bytesEqual(BinaryKey obj) {
    // obj must not be null, because its data field is read directly.
    return ByteArrayUtil.areEqual(data, obj.data);
  }

  /// <summary>
  /// Gets the binary key data.
  /// </summary>
  /// <returns>Binary key data.</returns>
  final byte[] getBytes() {
    return data;
  }
}
