/*
 * Decodes run-length control words into a copy of the image's buffer. Each control word gives how
 * many positions to skip and how many literal bytes to copy at the position reached. Positions
 * that are skipped keep their earlier values, because the buffer copy starts from the image's
 * existing contents. Afterwards the image gets a Plane2 tag built from a separate copy, the new
 * buffer, and as flags the position decoding reached. The return value is the image height.
 */
package com.belvovio.viewer.internal.codec.raster;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.DefaultByteWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.exceptions2.SystemException2;
import com.belvovio.viewer.internal.imaging.ImageState;
import com.belvovio.viewer.internal.imaging.Plane2;

public class RunLengthDecoder {

    public static int decode(ImageState img, byte[] data, int offset, int length, DefaultByteWriter bitWriter) {
        int len;
        // Data shorter than two bytes leaves the image untouched and returns 0.
        if (data.length < 2) return 0;

        if (offset > data.length)
            throw new SystemException2("Offset greater than length of the data block.");

        // When the run would pass the end of the array, len is cut down to the bytes that remain
        // after offset.
        len = (offset + length > data.length) ? (data.length - offset) : length;

        int dataEndPos;
        int scanLineNo = 0;
        int runLength = 0;
        int count = 0;
        int current = 0;
        byte[] plane = new byte[img.getBuffer().length];
        ArrayUtils2.copy(img.getBuffer(), 0, plane, 0, img.getBuffer().length);
        dataEndPos = data.length;
        // read first control word...
        while (current < len && scanLineNo < img.getHeight()) {
            int cntWd = data[offset + current++] & 0xFF;
            cntWd &= 255;

            // The top 3 bits plus one give the literal run length (1 to 8), and the low 5 bits
            // give the skip count. For example, 0x45 is binary 010 00101, giving a run of 3 and a
            // skip of 5.
            runLength = cntWd >> 5; // RnL
            count = cntWd & 31; // RNNN
            runLength += 1;
            int cnt;
            // A skip of 31 is extended by following bytes for as long as each one is 255. For
            // example, 31, 255, 10 adds up to a skip of 296.
            if (count == 31) {
                // repeat count field was maximal
                // add additional characters on
                if ((offset + current) > (data.length - 1)) break;
                cnt = (data[offset + current++] & 0xFF);
                cnt &= 255;
                count += cnt;
                if (cnt == 255) {
                    // Add additional characters on
                    while (cnt == 255 && (offset + current) <= (data.length - 1)) {
                        cnt = (data[offset + current++] & 0xFF);
                        cnt &= 255;
                        count += cnt;
                    }
                }
            }

            // The run is cut down to the literal bytes left in len.
            if (runLength > (len - current))
                runLength = len - current;

            // A skip that passes the image height ends decoding, and nothing is copied for that
            // word.
            if ((scanLineNo + count) > img.getHeight()) {
                break;
            }

            dataEndPos = (scanLineNo + count) + runLength;

            // The run is cut so that the copy ends at the image height.
            if (dataEndPos > img.getHeight())
                runLength = img.getHeight() - (scanLineNo + count);

            // Output run length of data
            ArrayUtils2.copy(data, offset + current, plane, scanLineNo + count, runLength);

            scanLineNo = scanLineNo + count + runLength;
            current += runLength;
        }
        // A separate copy goes into the tag, so the tag and the new buffer do not share one array.
        byte[] buff = new byte[plane.length];
        ArrayUtils2.copy(plane, 0, buff, 0, plane.length);
        img.setTag(new Plane2(img, buff));
        int ret = img.getHeight();
        img.setBuffer(plane);
        img.setFlags(scanLineNo);
        return ret;
    }

}
