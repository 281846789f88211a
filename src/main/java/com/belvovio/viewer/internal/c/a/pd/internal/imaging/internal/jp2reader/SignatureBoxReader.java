/*
 * Reads a box payload and wraps it as an XMP box when it begins with the XMP UUID; otherwise it
 * wraps it as a generic UUID box. The length checks match the colour reader and return null on bad
 * sizes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jp2reader;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jp2.Jp2Constants;
import com.belvovio.viewer.internal.pd.internal.imaging.internal.jp2.box.Box;
import com.belvovio.viewer.internal.pd.internal.imaging.internal.jp2.box.UuidBox;
import com.belvovio.viewer.internal.pd.internal.imaging.internal.jp2.box.XmpBox;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.PathBatch;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class SignatureBoxReader extends BoxReader {
    @Override
    protected Box readBox(Stream2 stream) {
        long[] value = {boxLength};
        long dataLength = readBoxLength(stream, value);
        this.boxLength = value[0];

        if (dataLength < 0 || dataLength > Integer.MAX_VALUE
                || dataLength > stream.getLength() - stream.getPosition()) {
            return null;
        }

        long pos = stream.getPosition();
        boolean isXmp = false;
        // A payload shorter than the UUID cannot contain it, so the peek is skipped and the box
        // stays generic.
        if (dataLength >= Jp2Constants.XMP_UUID.length) {
            byte[] signature = new byte[Jp2Constants.XMP_UUID.length];
            stream.read(signature, 0, signature.length);

            isXmp = PathBatch.sequenceEqual(signature, Jp2Constants.XMP_UUID);
        }

        // Rewinding to the payload start keeps the UUID as part of the stored data instead of
        // consuming it.
        stream.setPosition(pos);
        byte[] data = new byte[(int) dataLength];
        stream.read(data, 0, data.length);

        return isXmp
                ? new XmpBox(1970628964, data)
                : new UuidBox(1970628964, data);
    }
}
