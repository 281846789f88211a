package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.ported.graphics.drawing.support.profile.IccProfileReader;
import com.belvovio.viewer.internal.cad.format.support.SharedStream;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

public final class StreamUtils {
    /**
     * True only when the stream's ICC profile is CMYK, and false for null. The position is
     * restored even if loading throws.
     */
    public static boolean isSupportedStream(OutputSink stream) {
        boolean result = false;
        if (stream != null) {
            long startPos = stream.getPosition();
            try {
                IccProfileReader reader = new IccProfileReader();
                reader.load(stream);
                result = reader.isCmyk();
                reader.reset();
            } finally {
                stream.setPosition(startPos);
            }
        }
        return result;
    }

    /**
     * Same as isSupportedStream but tests for an RGB profile, restoring the position the same way.
     */
    public static boolean isSupportedStreamChecked(OutputSink stream) {
        boolean result = false;
        if (stream != null) {
            long startPos = stream.getPosition();
            try {
                IccProfileReader reader = new IccProfileReader();
                reader.load(stream);
                result = reader.isRgb();
                reader.reset();
            } finally {
                stream.setPosition(startPos);
            }
        }
        return result;
    }

    /**
     * Tests for a gray profile but does not restore the position, leaving the stream where the
     * reader stopped. Callers must rewind.
     */
    public static boolean isSupportedStreamFast(OutputSink stream) {
        boolean result = false;
        if (stream != null) {
            IccProfileReader reader = new IccProfileReader();
            reader.load(stream);
            result = reader.isGray();
            reader.reset();
        }
        return result;
    }

    /**
     * A null stream returns null when checkNull is true and throws otherwise.
     */
    public static OutputSink copyToMemory(OutputSink stream, boolean checkNull) {
        if (stream == null) {
            if (checkNull)
                return null;
            else
                throw new ArgumentNullException2("stream");
        }

        SharedStream ost = null;
        try {
            ost = StreamCache2.getInstance().createDefaultResource(stream);
            synchronized (ost.getSyncRoot()) {
                long savePos = ost.getPosition();
                ost.setPosition(0);

                long len = ost.getLength();
                OutputSink target = new ByteStream();
                // The whole stream is read into one buffer, so its length must fit in an int.
                byte[] buf = new byte[(int) len];

                while (len > 0) {
                    int readLen = ost.read(buf, 0, (int) MathOps.min(buf.length, len));
                    target.write(buf, 0, readLen);
                    len -= readLen;
                }
                // The source position is put back. The cached resource is released in finally,
                // even if copying fails.
                ost.setPosition(savePos);
                return target;
            }
        } finally {
            StreamCache2.getInstance().disposeResource(ost);
        }
    }
}
