/*
 * Prm form whose low bit is always 1, with the remaining bits holding a value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;

public class PrmOne extends PrmBase {
    private short value;

    @Override
    protected int getEncodedValue() {
        return ((value << 1) | 1);
    }

    @Override
    protected void setEncodedValue(int encoded) {
        if ((encoded & 1) != 1)
            throw new ArgumentException2("'prm' structure is not valid");

        // For example, an encoded value of 0x0025 passes the check and gives 0x12; encoding 0x12
        // gives back (0x12 << 1) | 1 = 0x25.
        value = (short) (encoded >> 1);
    }

    @Override
    public boolean equals(Object other) {
        final PrmOne that = TypeHelper.castOrNull(other, PrmOne.class);

        if (that == null) {
            return false;
        }

        // Two instances are equal exactly when their encoded 16-bit forms match.
        return IntParser.areEqual(that.getEncodedValue(), getEncodedValue());
    }
}
