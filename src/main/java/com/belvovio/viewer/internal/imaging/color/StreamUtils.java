package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.icc.IccProfile;
import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.io.Stream2;

public class StreamUtils {
    /**
     * A null stream yields false without any reading. Otherwise the profile is loaded from the
     * stream and released after the signature check.
     */
    public static boolean isFormatValid(Stream2 stream) {
        boolean hasIccProfile = false;

        if (stream != null) {
            IccProfile iccProfile = new IccProfile();
            iccProfile.load(stream);

            hasIccProfile = iccProfile.hasSignature();
            iccProfile.release();
        }

        return hasIccProfile;
    }

    /**
     * Copies the content of the stream to memory.
     *
     * @param stream The stream.
     * @param allowNullStream if set to <c>true</c> a null stream yields null instead of an exception.
     * @return A copy of the stream.
     */
    public static Stream2 copyToMemory(Stream2 stream, boolean allowNullStream) {
        // A null stream returns null or throws, depending on allowNullStream.
        if (stream == null) {
            if (allowNullStream) {
                return null;
            }

            throw new ArgumentNullException2("stream");
        }

        ResilientStream resilient = null;
        // The stream is accessed through a ResilientStream cached by StreamSyncRegistry, under the
        // lock of its value. The finally block hands it back to the registry.
        try {
            resilient = StreamSyncRegistry.getInstance().getCached(stream);
            synchronized (resilient.getValue()) {
                // The position read here is restored once the copy is done.
                long oldPos = resilient.position();
                resilient.setPosition(0);

                long length = resilient.length2();
                Stream2 bufStream = new ByteArrayStream();
                // The buffer is sized to the full length, and the loop keeps reading while earlier
                // reads return fewer bytes.
                byte[] buffer = new byte[(int) length];
                while (length > 0) {
                    final int readBytes = resilient.read(buffer, 0, (int) DoubleMath.min(buffer.length, length));
                    bufStream.write(buffer, 0, readBytes);

                    length -= readBytes;
                }

                resilient.setPosition(oldPos);
                return bufStream;
            }
        } finally {
            StreamSyncRegistry.getInstance().release(resilient);
        }
    }
}
