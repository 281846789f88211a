/*
 * Reads the payload of any other box into a DataBox of type 0, keeping only the bytes.
 */
package com.belvovio.viewer.internal.shaded.libs.imaging.core.boxreaders;

import com.belvovio.viewer.internal.shaded.libs.imaging.core.boxes.Box;
import com.belvovio.viewer.internal.shaded.libs.imaging.core.boxes.DataBox;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class GenericBoxReader extends BoxReader {
    @Override
    protected Box readBoxContent(OutputSink stream) {
        long[] lengthArray = new long[]{boxLength};
        long payloadLength = readPayloadLength(stream, lengthArray);
        boxLength = lengthArray[0];
        // Unlike the other readers, an empty or out-of-range payload yields null rather than an
        // exception, so callers must handle a missing box.
        if (payloadLength <= 0 || payloadLength > Integer.MAX_VALUE
                || payloadLength > stream.getLength() - stream.getPosition()) {
            return null;
        }
        byte[] payload = new byte[(int) payloadLength];
        stream.read(payload, 0, payload.length);
        return new DataBox(0, payload);
    }
}
