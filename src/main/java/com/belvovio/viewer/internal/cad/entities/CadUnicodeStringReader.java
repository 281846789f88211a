/*
 * Reads string values as a two-byte character count followed by two bytes per character, decoded
 * with the document's encoding.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.lib.drawing.cad.core.model.ByteConverter;
import com.belvovio.viewer.internal.lib.drawing.cad.core.util.ArrayUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;

class CadUnicodeStringReader extends CadCodeValueReader {
    public CadUnicodeStringReader(byte[] data, DrawingHeader header) {
        super(data, header);
    }

    @Override
    protected String readStringValue() {
        // Returns null when even the two-byte count prefix is missing.
        if (this.hasBytes(2) == false)
            return null;

        short length = ByteConverter.readShortFrom(this.data, this.position);
        // Each character takes two bytes, so a count of 5 needs 10 bytes after the prefix.
        int byteLength = length * 2;

        this.position += 2;
        // When the declared run overruns the data, nothing is decoded. The position moves to the
        // next non-zero byte, or to the end of the data if none follows, and an empty string is
        // returned.
        if (this.hasBytes(byteLength) == false) {
            // Not enough data for the declared length: move on to the next non-zero byte.
            this.position = ArrayUtils.findIndex(ArrayUtils.toObjectArray(this.data), this.position,
                    new FuncDelegate<Byte>() {
                        @Override
                        public boolean invoke(Byte o) {
                            return (0x000000FF & o) != 0;
                        }
                    }
            );

            if (this.position == -1)
                this.position = this.data.length;

            return "";
        }

        if (this.hasBytes(byteLength) == false)
            return null;

        String result = null;
        try {
            byte[] buffer = new byte[byteLength];
            ArrayUtils.copy(this.data, this.position, buffer, 0, byteLength);
            result = ByteConverter.decodeText(buffer, length, this.document.getEncoding());
        } catch (RuntimeException ignored) {
                /*skip*/
        }

        // The position advances past the declared bytes even when decoding throws and the result
        // stays null.
        this.position += byteLength;
        return result;
    }
}
