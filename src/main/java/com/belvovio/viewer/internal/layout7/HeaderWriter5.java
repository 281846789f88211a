/*
 * Writes one fixed-layout header of 48 ints per call: a leading constant, a computed total, caller
 * values at fixed slots, and zero padding.
 */
package com.belvovio.viewer.internal.layout7;

final class HeaderWriter5 extends ByteSink
{
    final void writeHeader(final int firstLength, final int secondLength, final int valueAt24, final int valueAt28, final int valueAt36, final int valueAt52) throws Exception {
        this.getBuffer().writeInt(1229866072);
        this.getBuffer().writeInt(192);
        this.getBuffer().writeInt(0);
        this.getBuffer().writeInt(0);
        this.getBuffer().writeInt(2);
        // Each length is widened as unsigned before summing, so 192 + 100 + 50 gives 342; a sum
        // past the int range wraps when cast back.
        this.getBuffer().writeInt((int)(192L + (firstLength & 0xFFFFFFFFL) + (secondLength & 0xFFFFFFFFL)));
        this.getBuffer().writeInt(valueAt24);
        this.getBuffer().writeInt(valueAt28);
        this.getBuffer().writeInt(-1);
        this.getBuffer().writeInt(valueAt36);
        this.getBuffer().writeInt(0);
        this.getBuffer().writeInt(0);
        this.getBuffer().writeInt(0);
        this.getBuffer().writeInt(valueAt52);
        // Zero padding fills the slots between the last caller value and the closing three ints.
        for (int i = 0; i < 31; ++i) {
            this.getBuffer().writeInt(0);
        }
        this.getBuffer().writeInt(192);
        this.getBuffer().writeInt(0);
        this.getBuffer().writeInt(0);
    }
}
