/*
 * Terminal detector that tries to load the whole stream as a zip package with DwfZipLoader and
 * parse it with DwfDocumentSequence.tryParse. Only a successful parse yields a DwfPackagerImage
 * labelled "DWFX". The parsed sequence is not kept, and once a parse completes, matched or not,
 * the reader position is put back.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.cad.core.detection;

import com.belvovio.viewer.internal.thirdparty.imaging.cad.StreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.dwfimage.DwfPackagerImage;
import com.belvovio.viewer.internal.c.a.cd.g.dwfpackages.XpsDwfPackage;
import com.belvovio.viewer.internal.c.a.cd.g.dwfsequence.DwfDocumentSequence;
import com.belvovio.viewer.internal.c.a.cd.g.graphics2.DwfZipLoader;
import com.belvovio.viewer.internal.document.layout.ColorMapper;
import com.belvovio.viewer.internal.document.layout.ElementFactory;
import com.belvovio.viewer.internal.document.layout.MapTarget;

class DwfxSniffer implements MapTarget {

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

        new XpsDwfPackage();
        ColorMapper zipRepacker = new DwfZipLoader();
        DwfDocumentSequence[] result = new DwfDocumentSequence[]{null};
        // Loading reads the raw stream from stream.getStream(), which is why the reader's position
        // is saved above and restored below. An exception from load or tryParse leaves the
        // position moved.
        boolean isMatch = DwfDocumentSequence.tryParse(zipRepacker.load(stream.getStream()), result);
        DwfDocumentSequence dwfFile = result[0];

        if (isMatch) {
            // A fresh loader is created for the image rather than reusing the one used for
            // detection.
            origin[0] = new DwfPackagerImage("DWFX", new DwfZipLoader());
        }

        stream.setPosition(position);
    }
}
