/*
 * Turns the code values of a CadXRecord into one byte array. cej walks the record's values and
 * appends, for each one, the code bytes from a(int) followed by the value bytes chosen by
 * b(CadCodeValue). It then adds the 310 and 311 binary blocks when they are non-empty. Every
 * append goes through bN into c_3, and the subclasses gw and gx change how single values or
 * strings are laid out.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadBinaryCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadGroupCodeTypes;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;

import java.util.Iterator;

class gu {
    private CadXRecord gQh;
    /**
     * Holds the accumulated output; it starts empty and only grows, so a second call to cej
     * appends the record again after the first result.
     */
    private byte[] c_3;
    protected com.belvovio.viewer.internal.c.a.cd.g.eV.s gQQ;

    public gu(CadXRecord record, com.belvovio.viewer.internal.c.a.cd.g.eV.s context) {
        this.gQh = record;
        this.gQQ = context;
        this.c_3 = new byte[0];
    }

    public final byte[] cej() {
        Iterator iterator = this.gQh.b().iterator();

        try {
            while (iterator.hasNext()) {
                CadCodeValue code = (CadCodeValue) iterator.next();
                this.a(code.getCode());
                this.b(code);
            }
        } finally {
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) iterator).dispose();
            }
        }

        // The 310 and 311 blocks always come after all listed values, 310 first, and an empty
        // block adds neither code nor data.
        if (this.gQh.getBinaryData310().length > 0) {
            CadBinaryCodeValue b310 = new CadBinaryCodeValue(310, this.gQh.getBinaryData310(), this.gQh.getBinaryData310().length);
            this.a(b310.getCode());
            this.b(b310);
        }

        if (this.gQh.getBinaryData311().length > 0) {
            CadBinaryCodeValue b311 = new CadBinaryCodeValue(311, this.gQh.getBinaryData311(), this.gQh.getBinaryData311().length);
            this.a(b311.getCode());
            this.b(b311);
        }

        return this.c_3;
    }

    protected void b(CadCodeValue value) {
        CadGroupCodeTypes type = com.belvovio.viewer.internal.c.a.cd.g.fA.a.Gg(value.getCode());
        switch (type) {
            case String:
            case String255:
            case StringEx:
            case Comment:
            case ArbitraryText:
                this.b(value.getValue());
                break;
            case StringHexBinaryChunk:
                this.a(value.getCode(), value.getBinaryData());
                break;
            case StringHexHandle:
            case StringHexIds:
                this.rA(value.getValue());
                break;
            case BooleanFlag:
            case DoublePrecision3DPoint:
            case DoublePrecisionFloat:
            case DoublePrecisionScalarFloat:
            case Int16:
            case Int32:
            case Long:
            case Int64:
                this.bN(value.getBinaryData());
                break;
            // Other types append no value bytes, though cej has already appended their code.
            default:
                return;
        }

    }

    private void a(int value) {
        this.bN(com.belvovio.viewer.internal.c.a.cd.g.bits.A.a((short) value));
    }

    protected final void bN(byte[] values) {
        // Each append copies everything gathered so far into a new array, so the cost grows with
        // the total output.
        byte[] res = new byte[this.c_3.length + values.length];
        System.arraycopy(this.c_3, 0, res, 0, this.c_3.length);
        System.arraycopy(values, 0, res, this.c_3.length, values.length);
        this.c_3 = res;
    }

    protected final void rA(String value) {
        this.bN(com.belvovio.viewer.internal.c.a.cd.g.n.av.b(com.belvovio.viewer.internal.c.a.cd.g.n.d.g(value, 16)));
    }

    // Writes the data in chunks of at most 127 bytes, each preceded by its length.
    protected void a(int code, byte[] values) {
        // For 300 bytes, chunks 2 and tail 46 give [127][127 bytes][code][127][127
        // bytes][code][46][46 bytes]; the code repeats only between pieces because cej wrote it
        // before the first. For 254 bytes no trailing code is written, and for 100 bytes the loop
        // is skipped and the tail path writes the code again after cej's. Empty data appends
        // nothing.
        int chunks = values.length / 127;
        int tail = values.length % 127;
        byte[] prefix = com.belvovio.viewer.internal.c.a.cd.g.bits.A.a((short) code);

        com.belvovio.viewer.internal.c.a.cd.i.c.d stream = new com.belvovio.viewer.internal.c.a.cd.i.c.d();
        try {
            int offset = 0;
            int chunkSize = 127;

            for (int chunkNumber = 1; chunkNumber <= chunks; ++chunkNumber) {
                stream.writeByte((byte) chunkSize);
                stream.write(values, offset, chunkSize);
                if (chunkNumber != chunks) {
                    stream.write(prefix, 0, 2);
                }

                offset += chunkSize;
            }

            if (tail != 0) {
                stream.write(prefix, 0, 2);
                stream.writeByte((byte) tail);
                stream.write(values, offset, tail);
            }
            this.bN(stream.toArray());
        } finally {
            if (stream != null) {
                stream.dispose();
            }

        }
    }

    protected void b(String value) {
        com.belvovio.viewer.internal.c.a.cd.i.c.d stream = new com.belvovio.viewer.internal.c.a.cd.i.c.d();
        try {
            byte[] end = com.belvovio.viewer.internal.c.a.cd.g.bits.A.a(value, this.gQQ.chD());
            // The length byte is the character count cast to a byte, not the encoded length, so
            // lengths of 256 or more wrap; a zero byte follows before the bytes from bits.A.a.
            stream.writeByte((byte) value.length());
            stream.writeByte((byte) 0);
            stream.write(end, 0, end.length);
            this.bN(stream.toArray());
        } finally {
            if (stream != null) {
                stream.dispose();
            }

        }
    }
}
