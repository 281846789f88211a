/*
 * Produces an ObjectDeclaration holding only the view. It reads no bytes, so the stream position
 * stays where the caller left it.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.ObjectDeclaration;
import com.belvovio.viewer.internal.shaded.library.note.internal.reading.BinaryDataReader;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;

public class EmptyPropertyReader extends AbstractRecordReader {
    public EmptyPropertyReader(FileNodeParserFactory provider, CommandHeader view) {
        super(provider, view);
    }

    public Element2 readEmptyProperty(BinaryDataReader stream, ChunkReference elementStart) {
        return new ObjectDeclaration(getView());
    }

    @Override
    public Object parse(BinaryDataReader stream, ChunkReference elementStart) {
        // A dispatcher that picks this reader gets a record back without the stream advancing.
        return readEmptyProperty(stream, elementStart);
    }
}
