/*
 * Reads one entry: an int kind, then a payload whose reader depends on that kind, and stores the
 * payload on the EntryRecord. Kinds 1 to 5 use ImageAlphaReader, two further kinds read a
 * rectangle or a compressed path, and any other kind leaves the payload null.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.EntryRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.MatrixElement;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

/**
 * Reads Object's data.
 */
class ObjectReader {
    /**
     * Reads Object's data.
     *
     * @param reader The binary reader.
     * @return An object.
     */
    public static EntryRecord readObject(InputStreamReader2 reader) {
        EntryRecord header = new EntryRecord();
        header.setKind(reader.readInt());

        Element2 alpha = null;

        // the payload type depends on the kind
        switch (header.getKind()) {
            // The ImageAlphaReader argument is the kind minus one; for example, kind 3 uses
            // ImageAlphaReader(2).
            case 1:
                alpha = new ImageAlphaReader(0).readAlpha(reader);

                break;
            case 2:
                alpha = new ImageAlphaReader(1).readAlpha(reader);

                break;
            case 3:
                alpha = new ImageAlphaReader(2).readAlpha(reader);

                break;
            case 4:
                alpha = new ImageAlphaReader(3).readAlpha(reader);

                break;
            case 5:
                alpha = new ImageAlphaReader(4).readAlpha(reader);

                break;
            case 268435456:
                // The rectangle read by RectReader2 is wrapped in a MatrixElement so that it fits
                // the Element2 payload slot.
                MatrixElement transform = new MatrixElement();
                transform.setTransform(RectReader2.readRect(reader));

                alpha = transform;

                break;
            case 268435457:
                alpha = CompressedPathReader.readCompressedPath(reader);

                break;
            // An unknown kind reads no more bytes, so the stream stays right after the kind int
            // and the payload is set to null.
            default:
                break;
        }

        header.setPayload(alpha);

        return header;
    }
}
