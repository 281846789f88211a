/*
 * Holds a primary and a secondary integer and sums them; one of the sums treats a zero primary as
 * TextBodyWriter.DEFAULT_SIZE.
 */
package com.belvovio.viewer.internal.layout7;

final class Spacing {
  private int primary;
  private int secondary;

  Spacing(int head, int tail) {
    this.primary = head;
    this.secondary = tail;
  }

  final int getPrimary() {
    return this.primary;
  }

  final void setPrimary(int value) {
    this.primary = value;
  }

  private int getPrimaryOrDefault() {
    return this.primary == 0 ? TextBodyWriter.DEFAULT_SIZE : this.primary;
  }

  final int getSecondary() {
    return this.secondary;
  }

  final void setSecondary(int value) {
    this.secondary = value;
  }

  final int getTotal() {
    return this.secondary + this.primary;
  }

  final int getTotalWithDefault() {
    // With primary 0 and secondary 5, this gives DEFAULT_SIZE + 5, while getTotal gives 5.
    return this.secondary + this.getPrimaryOrDefault();
  }
}
