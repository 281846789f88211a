/*
 * Reads a box payload and parses it as a ColorSpecBox. It throws when the resolved payload length
 * is negative, too large for an array, or longer than the bytes left.
 */
package com.belvovio.viewer.internal.shaded.libs.imaging.core.boxreaders;

import com.belvovio.viewer.internal.shaded.libs.imaging.common.exceptions.InvalidBoxException;
import com.belvovio.viewer.internal.shaded.libs.imaging.core.boxes.Box;
import com.belvovio.viewer.internal.shaded.libs.imaging.core.boxes.ColorSpecBox;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class ColorSpecBoxReader extends BoxReader {
    @Override
    protected Box readBoxContent(OutputSink stream) {
        long[] lengthArray = new long[]{boxLength};
        long payloadLength = readPayloadLength(stream, lengthArray);
        // The length that readPayloadLength resolves is copied back, so boxLength reflects
        // extended and to-the-end lengths.
        boxLength = lengthArray[0];
        if (payloadLength < 0 || payloadLength > Integer.MAX_VALUE
                || payloadLength > stream.getLength() - stream.getPosition()) {
            throw new InvalidBoxException(Strings.format("Invalid box payload length {0}", new Object[]{payloadLength}));
        }
        byte[] payload = new byte[(int) payloadLength];
        stream.read(payload, 0, payload.length);
        // ColorSpecBox then checks the 7-byte minimum and the method byte.
        return new ColorSpecBox(1668246642, payload);
    }
}
