/*
 * Carries the outcome of BitReader.readBits: value holds the collected bits, text the label of a
 * chunk that stopped reading, order that chunk's length and extra its flags.
 */
package com.belvovio.viewer.internal.c.a.t.b.bitstream;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.reflection4.Container2;

public class ReadResult extends Container2
{
    public int order;
    public int extra;
    public int value;
    public String text;

    public ReadResult() {
    }

    /**
     * Copies all four fields; the text field takes the same String reference rather than a new
     * string.
     */
    public void copyTo(final ReadResult dstObj) {
        final ReadResult readResult = (dstObj == null) ? new ReadResult() : dstObj;
        readResult.order = this.order;
        readResult.text = this.text;
        readResult.value = this.value;
        readResult.extra = this.extra;
    }

    public ReadResult copyOf() {
        final ReadResult readResult = new ReadResult();
        this.copyTo(readResult);
        return readResult;
    }

    @Override
    public Object clone() {
        return this.copyOf();
    }

    private boolean isEqualTo(final ReadResult readResult) {
        // Text is compared through ObjectUtils.equalsValue and the three ints directly, and all
        // four must match.
        return readResult.order == this.order && ObjectUtils.equalsValue(readResult.text, this.text) && readResult.value == this.value && readResult.extra == this.extra;
    }

    @Override
    public boolean equals(final Object o) {
        if (ObjectUtils.referenceEquals(null, o)) {
            return false;
          }
        if (ObjectUtils.referenceEquals(this, o)) {
            return true;
          }
        if (!(o instanceof ReadResult)) {
            return false;
          }
        return this.isEqualTo((ReadResult)o);
    }

  /**
   * Like clone, returns a new ReadResult built by copyOf.
   */
  @Override
  public Object Clone() {
    return copyOf();
  }
}
