/*
 * Pairs a source and a target OperandFlags behind getters; hashCode multiplies the source's hash
 * by 397 and XORs in the target's, so hashes 1 and 2 give 399.
 */
package com.belvovio.viewer.internal.c.a.t.b.codec2;

import com.belvovio.viewer.internal.paint4.OperandFlags;

/**
 * hashCode accepts a null in either field.
 */
public class ColorProfilePair {

    private OperandFlags source;
    private OperandFlags target;

    public OperandFlags getSource() {
        return source;
    }

    public OperandFlags getTarget() {
        return target;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(this.source) * 397 ^ java.util.Objects.hashCode(this.target);
    }

}
