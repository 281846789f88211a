/*
 * Key made of an origin, a text, an index and a count, for hashed lookups. Two keys are equal when
 * their origins are both null or match by isEqual and the other three parts are equal. hashCode
 * adds the parts' hashes.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.Casts;

class LookupKey {
  RelLineTo origin;
  String text;
  int index = 0;
  int count;

  /**
   * index and count stay 0 here, so the key equals a four-argument key only when that key also
   * uses 0 and 0.
   */
  LookupKey(RelLineTo origin, String text) {
    this.origin = origin;
    this.text = text;
  }

  LookupKey(RelLineTo origin, String text, int index, int count) {
    this.origin = origin;
    this.text = text;
    this.index = index;
    this.count = count;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    // Casts.tryCast gives null for an object of another type, and such objects compare unequal.
    LookupKey other = Casts.tryCast(obj, LookupKey.class);
    if (other == null) {
      return false;
    }
    return this.matches(other);
  }

  private boolean matches(final LookupKey other) {
    if (other == null) {
      return false;
    }

    boolean eq = false;

    if (this.origin == null && other.origin == null) {
      eq = true;
    } else if (this.origin != null && other.origin != null && this.origin.isEqual(other.origin)) {
      eq = true;
    }

    if (!eq) {
      return false;
    }

    if (!this.text.equals(other.text)) {
      return false;
    }

    if (this.index != other.index) {
      return false;
    }

    if (this.count != other.count) {
      return false;
    }

    return true;
  }

  /**
   * Adding the parts means that keys with swapped index and count, such as (1, 2) and (2, 1),
   * share a hash but still compare unequal.
   */
  @Override
  public int hashCode() {
    int hashCode = this.originHash();
    hashCode += this.textHash();
    hashCode += this.index;
    hashCode += this.count;
    return hashCode;
  }

  private int originHash() {
    return this.origin == null ? 0 : this.origin.hashCode();
  }

  private int textHash() {
    return this.text == null ? 0 : this.text.hashCode();
  }
}
