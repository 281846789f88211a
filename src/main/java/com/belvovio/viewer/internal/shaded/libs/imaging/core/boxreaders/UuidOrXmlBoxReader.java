/*
 * Reads a box payload and returns an XmlBox when it begins with Jp2Constants.XMP_UUID, otherwise a
 * UuidBox. Payload lengths are checked as in ColorSpecBoxReader.
 */
package com.belvovio.viewer.internal.shaded.libs.imaging.core.boxreaders;

import com.belvovio.viewer.internal.shaded.libs.imaging.common.exceptions.InvalidBoxException;
import com.belvovio.viewer.internal.shaded.libs.imaging.core.boxes.Box;
import com.belvovio.viewer.internal.shaded.libs.imaging.core.boxes.UuidBox;
import com.belvovio.viewer.internal.shaded.libs.imaging.core.boxes.XmlBox;
import com.belvovio.viewer.internal.shaded.libs.imaging.core.codec2.Jp2Constants;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ArrayUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class UuidOrXmlBoxReader extends BoxReader {
    @Override
    protected Box readBoxContent(OutputSink stream) {
        long[] lengthArray = new long[]{boxLength};
        long payloadLength = readPayloadLength(stream, lengthArray);
        boxLength = lengthArray[0];
        if (payloadLength < 0 || payloadLength > Integer.MAX_VALUE
                || payloadLength > stream.getLength() - stream.getPosition()) {
            throw new InvalidBoxException(Strings.format("Invalid box payload length {0}", new Object[]{payloadLength}));
        }
        boolean containsXmp = false;
        long initialStreamPosition = stream.getPosition();
        // A payload shorter than the constant cannot match and becomes a UuidBox, which still
        // rejects fewer than 16 bytes.
        if (payloadLength >= Jp2Constants.XMP_UUID.length) {
            byte[] uuid = new byte[Jp2Constants.XMP_UUID.length];
            stream.read(uuid, 0, uuid.length);
            containsXmp = ArrayUtils.arraysEqual(uuid, Jp2Constants.XMP_UUID);
        }
        // Rewinds after the peek so the full payload, UUID included, is read below; both box types
        // split off the UUID themselves.
        stream.setPosition(initialStreamPosition);
        byte[] payload = new byte[(int) payloadLength];
        stream.read(payload, 0, payload.length);
        if (containsXmp) {
            // Both are built with the same box type; the XMP check decides only the class.
            return new XmlBox(1970628964, payload);
        }
        else {
            return new UuidBox(1970628964, payload);
        }
    }
}
