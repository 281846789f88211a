package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.ext.lib.core.imaging.profiles.IccProfileParser;
import com.belvovio.viewer.internal.ext.lib.core.system.ArgumentNullException3;

/// Helper class for image streams.</summary>
public class ImageStreams {
    /**
     * Returns a value indicating whether image stream has a valid header.
     *
     * @return Value indicating whether image stream has a valid header.
     */
    ///  <param name="stream">Image stream to be tested.</param>
    public static boolean hasValidData(Stream2 stream) {
        boolean result = false;

        // A null stream yields false without creating a parser.
        if (stream != null) {
            IccProfileParser parser1 = new IccProfileParser();
            parser1.load(stream);

            // Validity is read before release, while the parser still holds the loaded data.
            result = parser1.isValid();

            parser1.release();
        }

        return result;
    }

    /**
     * Copy the stream.
     *
     * @return Returns copy of stream.
     */
    ///  <param name="source">Source stream.</param>
    ///  <param name="handleNullInput">If set to true method handles null input.</param>
    public static Stream2 copyStream(Stream2 source, boolean handleNullInput) {
        // Null input throws unless handleNullInput is set, in which case null is returned.
        if (source == null) {
            if (!handleNullInput) {
                throw new ArgumentNullException3("stream");
            }
            return null;
        }

        SyncStream syncStream = null;
        Stream2 destStream;
        try {
            syncStream = SyncStreamManager.getInstance().getSyncStream(source);

            // Locking on the shared value keeps the rewind, read and position restore from
            // interleaving with other users of the same source.
            synchronized (syncStream.getValue()) {
                long streamPos = syncStream.getPosition();
                // The copy always starts at the beginning, whatever the caller's current position.
                syncStream.setPosition(0);

                long bytesToRead = syncStream.getLength();
                destStream = new MemoryStream2();
                byte[] buffer = new byte[(int) bytesToRead];
                // Reads repeat because one read may return fewer bytes than requested.
                while (bytesToRead > 0) {
                    int readBytes = syncStream.read(buffer, 0, (int) MathHelper.min(buffer.length, bytesToRead));
                    destStream.write(buffer, 0, readBytes);
                    bytesToRead -= readBytes;
                }

                // The caller's original position is restored, so copying leaves the source
                // position unchanged.
                syncStream.setPosition(streamPos);
            }
        } finally {
            // The sync stream is handed back to the manager even if reading throws.
            SyncStreamManager.getInstance().release(syncStream);
        }

        return destStream;
    }
}
