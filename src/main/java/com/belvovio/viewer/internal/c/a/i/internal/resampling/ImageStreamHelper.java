/*
 * Inspects and copies Stream2 objects. Three checks load an IccProfile from the stream's current
 * position and report whether it is CMYK, RGB or gray. The CMYK and RGB checks restore the stream
 * position afterwards, even when loading throws, but the gray check leaves the position wherever
 * loading stopped. copyStream reads the whole stream from offset 0 into a new MemoryStream2 while
 * holding the sync root of a shared sync stream. It then restores the source position and returns
 * the copy positioned at 0.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.common.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.icc.IccProfile;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * Helper methods to process image stream.
 */
public final class ImageStreamHelper {
    private ImageStreamHelper() { }

    /**
     * Stream position is preserved.
     */
    public static boolean hasValidHeader(Stream2 stream) {
        // A null stream yields false without an exception.
        boolean result = false;
        if (stream != null) {
            // The finally block puts the stream back at this position whether or not load throws;
            // any exception still propagates.
            long streamPosition = stream.getPosition();
            try {
                IccProfile profile = new IccProfile();
                profile.load(stream);
                result = profile.isCmyk();
                profile.close();
            } finally {
                stream.setPosition(streamPosition);
            }
        }

        return result;
    }

    public static boolean hasValidTrailer(Stream2 stream) {
        boolean result = false;
        if (stream != null) {
            long streamPosition = stream.getPosition();
            try {
                IccProfile profile = new IccProfile();
                profile.load(stream);
                result = profile.isRgb();
                profile.close();
            } finally {
                stream.setPosition(streamPosition);
            }
        }

        return result;
    }

    public static boolean isDetectedFormat(Stream2 stream) {
        boolean result = false;
        if (stream != null) {

            // No position is saved here, so the caller sees the stream advanced by however much
            // load consumed.
            IccProfile profile = new IccProfile();
            profile.load(stream);
            result = profile.isGray();
            profile.close();

        }

        return result;
    }

    public static Stream2 copyStreamRequired(Stream2 stream) {
        // Rejects null with ArgumentNullException instead of returning null.
        return copyStream(stream, false);
    }

    public static Stream2 copyStream(Stream2 stream, boolean allowNull) {
        // allowNull decides between returning null and throwing for a null stream.
        if (stream == null) {
            if (allowNull) {
                return null;
            }

            throw new ArgumentNullException("stream");
        }

        // Declared outside try so the finally block can release it. If getSyncStream itself
        // throws, null is what gets released.
        StartNode syncStream = null;
        Stream2 clonedStream;
        try {
            syncStream = StreamCache.getInstance().getSyncStream(stream);
            // Moving the position, reading and restoring all happen under the sync root lock, so
            // other code locking the same root cannot interleave with this copy.
            synchronized (syncStream.getSyncRoot()) {
                long streamPosition = syncStream.getPosition();
                syncStream.setPosition(0L);
                long length = syncStream.getLength();
                clonedStream = new MemoryStream2();
                // The buffer holds the whole stream, and each read asks for at most the bytes
                // still remaining. For 3000 bytes, reads returning 2048 and then 952 give two
                // writes and end the loop.
                byte[] buffer = new byte[(int) length];

                while (length > 0) {
                    int actualRead = syncStream.read(buffer, 0, (int) MathHelper.min(buffer.length, length));
                    clonedStream.write(buffer, 0, actualRead);
                    length -= actualRead;
                }
                // Restoring the source position and rewinding the copy means the caller reads the
                // copy from its start while the source looks untouched.
                syncStream.setPosition(streamPosition);
                clonedStream.setPosition(0L);
            }
        } finally {
            StreamCache.getInstance().releaseSyncStream(syncStream);
        }

        return clonedStream;
    }
}
