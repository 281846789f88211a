/*
 * Bundles three ArrayReverser objects, each built once in the constructor around its own buffer
 * and returned unchanged by the matching accessor.
 */
package com.belvovio.viewer.internal.common.api.words.internal;

final class ReverserTriple {
    private ArrayReverser first;
    private ArrayReverser second;
    private ArrayReverser third;

    /**
     * Argument order decides which accessor returns which reverser.
     */
    ReverserTriple(ByteBuffer2 offset0Model, ByteBuffer2 offset1Model, ByteBuffer2 offset2Model) {
        first = new ArrayReverser(offset0Model);
        second = new ArrayReverser(offset1Model);
        third = new ArrayReverser(offset2Model);
    }


    final ArrayReverser first() {
        return first;
    }

    final ArrayReverser second() {
        return second;
    }

    final ArrayReverser third() {
        return third;
    }
}
