/*
 * Lays out XRecord strings differently from gu: a length from bits.A.a, then the bytes from
 * bits.A.b, with no zero byte between them.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;

class gx extends gu {
    public gx(CadXRecord record, com.belvovio.viewer.internal.c.a.cd.g.eV.s context) {
        super(record, context);
    }

    @Override
    protected void b(String value) {
        com.belvovio.viewer.internal.c.a.cd.i.c.d stream = new com.belvovio.viewer.internal.c.a.cd.i.c.d();
        try {
            byte[] data = com.belvovio.viewer.internal.c.a.cd.g.bits.A.b(value, this.gQQ.chD());
            // The length counts 2-byte units, not bytes: 10 data bytes give 5, and an odd count is
            // truncated.
            byte[] len = com.belvovio.viewer.internal.c.a.cd.g.bits.A.a((short) (data.length / 2));
            stream.write(len, 0, len.length);
            stream.write(data, 0, data.length);
            this.bN(stream.toArray());
        } finally {
            if (stream != null) {
                stream.dispose();
            }

        }
    }
}
