/*
 * Checks whether the stream continues with the zip local-file signature PK 03 04 and, on a match,
 * names DwfxSniffer as the next detector; it never reports an image itself.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.cad.core.detection;

import com.belvovio.viewer.internal.thirdparty.imaging.cad.StreamReader;
import com.belvovio.viewer.internal.document.layout.ElementFactory;
import com.belvovio.viewer.internal.document.layout.MapTarget;

public class ZipSniffer implements MapTarget {

    /**
     * The next detector.
     */
    private MapTarget next;

    @Override
    public MapTarget getNext() {

        return next;
    }

    private void setNext(MapTarget value) {

        next = value;
    }

    /**
     * Detect zip header
     *
     * @param stream Stream reader
     * @param origin Detected image
     */
    @Override
    public final void detect(StreamReader stream, ElementFactory[] origin) {

        origin[0] = null;
        // Cleared first so null, unreadable or non-zip input ends the chain.
        setNext(null);

        if (stream == null) {
            return;
        }
        if (stream.getStream() == null) {
            return;
        }
        if (stream.canRead() == false) {
            return;
        }

        long position = stream.getPosition();

        byte[] sample = new byte[]{'P', 'K', 3, 4};

        boolean isMatch = true;
        for (byte item : sample) {
            // Sample bytes are masked to 0..255 to compare with the int from readByte; the loop
            // stops at the first mismatch.
            if ((item & 0xFF) != stream.readByte()) {
                isMatch = false;
                break;
            }
        }

        // Position is restored whether or not the signature matched, so DwfxSniffer sees the zip
        // from its first byte.
        stream.setPosition(position);
        if (isMatch) {
            setNext(new DwfxSniffer());
        }
    }
}
