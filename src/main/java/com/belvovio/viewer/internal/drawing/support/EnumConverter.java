/*
 * Converts between OperandFlags and ArgbColor by passing the integer value straight through; empty
 * flags become ArgbColor.EMPTY instead of going through fromArgbInt.
 */
package com.belvovio.viewer.internal.drawing.support;

import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.paint4.OperandFlags;

public class EnumConverter {

    public static ArgbColor toLineCap(OperandFlags value) {
        if (value.isEmpty())
            return ArgbColor.EMPTY;
        return ArgbColor.fromArgbInt(value.getValue());
    }

    public static OperandFlags fromLineCap(ArgbColor value) {
        return new OperandFlags(value.getArgb());
    }
}
