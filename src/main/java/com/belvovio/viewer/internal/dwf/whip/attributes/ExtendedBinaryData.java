/*
 * Consumes the payload of an extended binary record without keeping it, using a length taken from
 * the token, and then requires a closing '}'. Each failed check throws BaseException.
 */
package com.belvovio.viewer.internal.dwf.whip.attributes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;

/**
 * Skips a block of extended binary data.
 */
public class ExtendedBinaryData extends DwfWhipObject {
    @Override
    public void a(DwfWhipRecordReader recordReader, DwfWhipStreamReader streamReader) {
        super.a(recordReader, streamReader);
        DwfWhipReader dwfWhipReader = (DwfWhipReader) TypeHelper.tryCast(streamReader, DwfWhipReader.class);
        if (dwfWhipReader == null) {
            throw new BaseException("Error operation code.");
        }
        // At least five token bytes are needed so that indices 1 to 4 exist.
        if (recordReader.getTokenBuffer().length < 5){
            throw new BaseException("Error operation code.");
        }

        // The data length is stored little-endian in token bytes 1 to 4.
        int len = recordReader.getTokenBuffer()[4] & 255;
        // Example: with token bytes 1..4 of 0x0A, 0, 0, 0, len starts as 0 from byte 4 and gains
        // bytes 3, 2 and 1, giving 10. After the subtraction 7 bytes are skipped.
        for (int i = 3; i > 0; --i) {
            len = (len << 8) + (recordReader.getTokenBuffer()[i] & 255);
        }
        len -= 3;
        // Stored lengths below 3 give a negative count and are rejected here.
        if (len < 0) {
            throw new BaseException("Error operation code.");
        }
        // The returned bytes are dropped, which only advances the stream.
        streamReader.readBytes(len);
        char openBrace = HandleConverter.toChar(streamReader.readBytes(1)[0]);
        if (openBrace != '}') {
            throw new BaseException("Error read extended binary data.");
        }

        a(true);
    }
}
