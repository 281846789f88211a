/*
 * Terminal detector for streams whose first 12 bytes begin with "(DWF V". It reads that header and
 * peeks the next four bytes. Unless they are the zip local-file signature PK 03 04, it reports a
 * plain DWF image; on a match it reports a zip-packaged DWF image loaded through DwfZipLoader. It
 * never sets a successor, and on return the stream sits just after the 12-byte header.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.cad.core.detection;

import com.belvovio.viewer.internal.thirdparty.imaging.cad.StreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.dgnreader.DgnBinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.dwfimage.DwfGraphicImage;
import com.belvovio.viewer.internal.c.a.cd.g.dwfimage.DwfPackagedImage;
import com.belvovio.viewer.internal.c.a.cd.g.graphics2.DwfZipLoader;
import com.belvovio.viewer.internal.document.layout.ElementFactory;
import com.belvovio.viewer.internal.document.layout.MapTarget;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class DwfPackageSniffer implements MapTarget {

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
     * Detects the document type.
     */
    @Override
    public final void detect(StreamReader stream, ElementFactory[] origin) {
        origin[0] = null;
        // Cleared first, so every early return below ends the chain with no result.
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

        // read the beginning of the (DWF V06.00) magic number.
        byte[] magic = new byte[12];
        // Streams shorter than 12 bytes are rejected.
        if (stream.read(magic, 0, magic.length) < magic.length) {
            return;
        }

        // The header is decoded as a C string from the 12 bytes and passed on to whichever image
        // is created.
        String header = DgnBinaryReader.readCString(magic, 0);
        if (Strings.startsWith(header, "(DWF V") == false) {
            return;
        }

        long position = stream.getPosition();
        byte[] sample = new byte[]{'P', 'K', 3, 4};
        boolean isMatch = true;
        for (byte item : sample) {
            // Bytes are compared unsigned against the int from readByte; the first mismatch stops
            // the peek.
            if ((item & 0xFF) != stream.readByte()) {
                isMatch = false;
                break;
            }
        }

        // Restored in both cases so the consumer starts right after the header.
        stream.setPosition(position);
        if (isMatch == false) {
            // Plain DWF stream.
            origin[0] = new DwfGraphicImage(header);
        } else {
            // Zip-packaged DWF file.
            origin[0] = new DwfPackagedImage(header, new DwfZipLoader());
        }
    }
}
