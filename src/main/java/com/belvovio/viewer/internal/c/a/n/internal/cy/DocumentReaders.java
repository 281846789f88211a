/*
 * Static entry points that each seek the given ByteStream to position 0 before handing it to a
 * reader, so the result does not depend on where earlier reads left the stream.
 */
package com.belvovio.viewer.internal.c.a.n.internal.cy;

import com.belvovio.viewer.internal.lib.office.notes.internal.binary.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.objectdeclarations.RecordBase;
import com.belvovio.viewer.internal.objectdeclarations.StpEntry;
import com.belvovio.viewer.internal.pages.DocumentLoader;
import com.belvovio.viewer.internal.pages.PageData;
import com.belvovio.viewer.internal.c.a.n.internal.propertyset.OneNoteFileReader;
import com.belvovio.viewer.internal.lib.office.notes.internal.readers.ArchiveException;

public class DocumentReaders {

    public static StpEntry readDocument(ByteStream stream, String docFileName) {
        stream.seek(0L, 0);
        return new OneNoteFileReader(stream, docFileName).readFile();
    }

    public static PageData readDocumentInfo(ByteStream stream) {
        stream.seek(0L, 0);
        return new DocumentLoader(stream).load();
    }

    public static RecordBase readChunkReference(ByteStream stream) {
        stream.seek(0L, 0);
        // ArchiveException is built around the rewound stream and passed to readRecord as its
        // AntiDiagonalPaintContext, so the four values come from the start of the stream.
        return readRecord(new ArchiveException(stream));
    }

    // reads four consecutive values from the context
    public static RecordBase readRecord(AntiDiagonalPaintContext context) {
        // Java evaluates arguments left to right, so the first value read becomes the first
        // constructor argument, the second the second, and so on.
        return new RecordBase(context.readValue(), context.readValue(), context.readValue(), context.readValue());
    }
}
