/*
 * Handles a command that has no body: parsing reads nothing and returns a Stub bound to the
 * current view.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.core.formats.onenote.internal.binary.StreamReader;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.Stub;

public class EmptyCommand extends AbstractRecordReader {
    ///#constructors

    public EmptyCommand(FileNodeParserFactory provider, CommandHeader commandHeader) {
        super(provider, commandHeader);
    }

    ///#endregion


    ///#privatemethods

    public Element2 createEmptyCommand(StreamReader reader, ChunkReference header) {
        // Neither the reader nor the header is used, so the stream position is the same after this
        // call as before it, and the next record starts right here.
        return new Stub(getView());
    }

    ///#endregion


    ///#publicmethods

    @Override
    public Object parse(StreamReader reader, ChunkReference header) {
        return createEmptyCommand(reader, header);
    }

    ///#endregion
}
