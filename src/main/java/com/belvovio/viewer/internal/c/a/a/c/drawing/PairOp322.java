/*
 * Same texture-brush record as ShortPairOpBase, under a different record code.
 */
package com.belvovio.viewer.internal.c.a.a.c.drawing;

public final class PairOp322 extends ShortPairOpBase {
    @Override
    public int getType() {
        return 0x0142;
    }
}
