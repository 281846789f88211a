/*
 * Helpers over ImageSource. Three probes ask an AlphaChecker whether the stream holds a supported
 * format, variant or legacy layout, and each returns false for a null stream.
 * copyStreamWithNullPolicy takes a pooled synchronized stream for the source and reads it from the
 * start into a new ByteArrayStream, then restores the pooled stream's position and returns it to
 * the pool. A null source returns null or throws ArgumentNullException, depending on allowNulls.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.detection.AlphaChecker;
import com.belvovio.viewer.internal.c.a.ps.platform.io.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.ps.platform.io.ImageSource;

public final class StreamUtils {
    private StreamUtils() {
    }

    public static boolean isSupportedFormat(ImageSource stream) {
        boolean result = false;
        if (stream == null) return result;

        // The check reads from the stream, so its position is saved and restored in finally, even
        // when the check throws.
        long streamPosition = stream.getPosition();
        try {
            AlphaChecker loadCallback = new AlphaChecker();
            loadCallback.setSource(stream);
            result = loadCallback.isFormatSupported();
            loadCallback.close();
        } finally {
            stream.setPosition(streamPosition);
        }
        return result;
    }

    public static boolean isSupportedVariant(ImageSource stream) {
        boolean result = false;
        if (stream == null) return result;

        long streamPosition = stream.getPosition();
        try {
            AlphaChecker loadCallback = new AlphaChecker();
            loadCallback.setSource(stream);
            result = loadCallback.isVariantSupported();
            loadCallback.close();
        } finally {
            stream.setPosition(streamPosition);
        }
        return result;
    }

    /**
     * Unlike the other two probes, this one does not restore the stream position, so the caller
     * sees wherever the check left it.
     */
    public static boolean isSupportedLegacy(ImageSource stream) {
        boolean result = false;
        if (stream == null) return result;

        AlphaChecker loadCallback = new AlphaChecker();
        loadCallback.setSource(stream);
        result = loadCallback.isLegacySupported();
        loadCallback.close();
        return result;
    }

    public static ImageSource copyStream(ImageSource source) {
        // Null sources are not allowed here and raise ArgumentNullException.
        return copyStreamWithNullPolicy(source, false);
    }

    public static ImageSource copyStreamWithNullPolicy(ImageSource source, boolean allowNulls) {
        if (source == null) {
            if (allowNulls)
                return null;
            else
                throw new ArgumentNullException("stream");
        }
        ImageSource result;
        SynchronizedStream newStream = null;
        try {
            // The pooled stream obtained here is handed back in the finally block on every path.
            newStream = StreamPool.getInstance().tryGet(source);

            // Holding the sync root keeps other users of the same pooled stream from moving its
            // position during the copy.
            synchronized (newStream.getSyncRoot()) {
                // copy stream data to the new stream reference
                final long streamPosition = newStream.getPosition();
                // The copy always starts at offset 0, whatever the current position; the saved
                // position is restored afterwards.
                newStream.setPosition(0);

                long maxStreamLength = newStream.getLength();
                result = new ByteArrayStream();
                // The buffer holds the whole length, and the loop keeps reading while a read
                // returns fewer bytes than remain, subtracting each count.
                byte[] buffer = new byte[(int) maxStreamLength];
                while (maxStreamLength > 0) {
                    final int blockSize = (int) MathUtils.min(buffer.length, maxStreamLength);
                    final int readCount = newStream.read(buffer, 0, blockSize);
                    result.write(buffer, 0, readCount);
                    maxStreamLength -= readCount;
                }
                newStream.setPosition(streamPosition);
            }
        } finally {
            // release the new stream reference to the pool
            StreamPool.getInstance().releaseStream(newStream);
        }
        return result;
    }
}
