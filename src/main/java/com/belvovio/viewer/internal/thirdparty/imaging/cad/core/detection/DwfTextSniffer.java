/*
 * Recognises a DWF or W2D text header in the first 12 bytes and then looks at the byte that
 * follows. A following 'P' means a zip package may follow, so it rewinds and hands the stream to
 * DwfPackageSniffer. Any other byte yields a DwfGraphicImage built from the header, with the
 * stream left just after it.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.cad.core.detection;

import com.belvovio.viewer.internal.thirdparty.imaging.cad.StreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.dgnreader.DgnBinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.dwfimage.DwfGraphicImage;
import com.belvovio.viewer.internal.document.layout.ElementFactory;
import com.belvovio.viewer.internal.document.layout.MapTarget;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class DwfTextSniffer implements MapTarget {
    private MapTarget next;

    @Override
    public final MapTarget getNext() {
        return next;
    }

    private void setNext(MapTarget value) {

        next = value;
    }

    @Override
    public final void detect(StreamReader stream, ElementFactory[] origin) {

        origin[0] = null;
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
        
        byte[] header = new byte[12];
        // Fewer than 12 bytes available ends detection with no result.
        if (stream.read(header, 0, header.length) < header.length) {
            return;
        }

        String magic = DgnBinaryReader.readCString(header, 0);
        if (Strings.startsWith(magic, "(DWF V") == false
                &&
                Strings.startsWith(magic, "(W2D V") == false) {
            return;
        }

        long position = stream.getPosition();
        // Only this one byte is checked here; DwfPackageSniffer checks the full four-byte
        // signature.
        int start = stream.readByte();
        if (start == 'P') {
            // Goes back to where the header began, because DwfPackageSniffer reads the header
            // again itself: header read from 0, saved position 12, 12 - 12 = 0.
            stream.setPosition(position - header.length);
            setNext(new DwfPackageSniffer());
        } else {
            stream.setPosition(position);
            origin[0] = new DwfGraphicImage(magic);
        }
    }
}
