/*
 * ShortPairOpBase record under its own record code; nothing else changes.
 */
package com.belvovio.viewer.internal.c.a.a.c.drawing;

public final class Op505 extends ShortPairOpBase {
    @Override
    public int getType() {
        return 0x01f9;
    }

}
