/*
 * Decodes code/value pairs from a byte array, reading codes 280 through 289 as a single byte and
 * passing every other code to the base reader.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadBinaryCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;

class CadByteCodeReader extends CadCodeValueReader {
    public CadByteCodeReader(byte[] data, DrawingHeader header) {
        super(data, header);
    }

    @Override
    public CadCodeValue createCodeValue(int code) {
        if (code >= 280 && code <= 289) {
            if (this.hasBytes(1) == false)
                return null;

            // The byte is padded with a zero to a two-byte array, so 0x07 becomes {0x07, 0}, and
            // the position advances by one.
            return new CadBinaryCodeValue(code,
                    new byte[]{
                            this.data[this.position++],
                            0},
                    2);
        } else {
            return super.createCodeValue(code);
        }
    }
}
