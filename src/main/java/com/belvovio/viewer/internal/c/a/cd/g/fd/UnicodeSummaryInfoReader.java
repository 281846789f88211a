/*
 * Reads summary strings as two-byte units instead of encoded bytes, while the field order and date
 * handling of SummaryInfoReader stay the same.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fd;

import com.belvovio.viewer.internal.c.a.cd.g.bits.A;
import com.belvovio.viewer.internal.c.a.cd.g.bits.aB;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.F;

public class UnicodeSummaryInfoReader extends SummaryInfoReader {
    public UnicodeSummaryInfoReader(byte[] data, aB cadImage) {
        super(data, cadImage);
    }

    @Override
    public String f() {
        // The mask reads the prefix as unsigned, so 0x8000 gives 32768; it counts two-byte units,
        // so a value of 5 takes 10 bytes and passes 4 as the last argument to A.c.
        int strLen = A.e(data, (int) this.i_3) & 0xffff;
        this.i_3 += 2;
        int start = (int) this.i_3;
        byte[] bytes = A.a(data, start, strLen * 2, 2);
        String result = A.c(bytes, 0, bytes.length / 2 - 1);
        if (bytes != null) this.i_3 += bytes.length;
        return result;
    }

    @Override
    protected void writeString(String str) {
        String value = str;
        if (value == null) value = F.a_4;
        gSY.a(value, true);
    }

}
