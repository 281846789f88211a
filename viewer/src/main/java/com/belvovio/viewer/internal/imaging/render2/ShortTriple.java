/*
 * Holds three shorts compared by value.
 */
package com.belvovio.viewer.internal.imaging.render2;

class ShortTriple {
  public ShortTriple(short first, short second, short third) {
    this.first = first;
    this.second = second;
    this.third = third;
  }

  /**
   * Each int keeps only its low 16 bits, e.g. 70000 becomes 4464.
   */
  public ShortTriple(int first, int second, int third) {
    this((short) first, (short) second, (short) third);
  }

  public static ShortTriple fromArray(short[] arr, int ind) {
    // Triple ind occupies three consecutive entries, so ind 2 reads arr[6], arr[7] and arr[8].
    return new ShortTriple(arr[3 * ind + 0], arr[3 * ind + 1], arr[3 * ind + 2]);
  }

  short first;
  short second;
  short third;

  @Override
  public boolean equals(Object obj) {

    if (this == obj) {
      return true;
    }

    if (!(obj instanceof ShortTriple)) {
      return false;
    }

    ShortTriple s = (ShortTriple) obj;
    return
            (s.second == second) &&
                    (s.first == first) &&
                    (s.third == third);
  }

  @Override
  public int hashCode() {
    // first and second are ORed before the shift, e.g. (1, 2, 3) hashes to (3 << 16) | 3 = 196611.
    int hc = (second | first) << 16 | third;
    return hc;
  }
}
