/*
 * Copies the whole content of a Stream2 into a StreamWrapper in chunks of up to 1 MiB. It reads
 * from position 0 up to the length reported at the start, and a short read stops the copy with
 * XmpTypeException.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpTypeException;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.io.Stream2;

public class StreamCopier {
    public static void copy(Stream2 srcStream, StreamWrapper streamContainer) {
        if (srcStream == null) {
            throw new ArgumentNullException2("srcStream");
        }
        if (streamContainer == null) {
            throw new ArgumentNullException2("streamContainer");
        }
        final int bufferSize = 1048576; //1mb
        long bytes = srcStream.length2();

        byte[] buffer = new byte[bufferSize];

        long leftBytes = bytes;
        int offset = 0;

        srcStream.setPosition(0);

        // For example, a 2621440-byte stream is copied in reads of 1048576, 1048576 and 524288
        // bytes. An empty stream skips the loop and writes nothing.
        while (leftBytes > 0) {
            int readBytes = (int) DoubleMath.min(leftBytes, (long) bufferSize);
            // The position is set before every read, so the copy does not rely on where the
            // previous read left it.
            srcStream.setPosition(offset);
            final int actuallyRead = srcStream.read(buffer, 0, readBytes);
            if (actuallyRead != readBytes) {
                throw new XmpTypeException(StringUtils.format("Failed to read {0} bytes from stream. Only {1} were read", readBytes, actuallyRead));
            }
            streamContainer.writeRange(buffer, 0, actuallyRead);
            leftBytes -= actuallyRead;
            offset += actuallyRead;
        }
    }
}
