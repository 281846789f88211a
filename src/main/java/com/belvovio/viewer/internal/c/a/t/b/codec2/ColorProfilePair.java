package com.belvovio.viewer.internal.c.a.t.b.codec2;

import com.belvovio.viewer.internal.paint4.OperandFlags;

/**
 * hashCode dereferences both fields, so it throws when either one is null.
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
        return this.source.hashCode() * 397 ^ this.target.hashCode();
    }

}
