/*
 * Yields a ReferenceOnlyRecord for this parser's view without consuming anything from the reader.
 */
package com.belvovio.viewer.internal.core.formats.document.internal.propertyset;

import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.ReferenceOnlyRecord;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.core.formats.document.internal.readers.AdaptiveResampler;

/**
 Creates a record from the command header alone; nothing is read.
 */
public class PaintFill extends AbstractRecordReader {
    public PaintFill(FileNodeParserFactory factory, CommandHeader commandHeader) {
        super(factory, commandHeader);
    }

    /**
     * Both arguments are ignored, so the reader position after this parser is the same as before
     * it.
     */
    public Element2 read(AdaptiveResampler reader, ChunkReference parent) {
        return new ReferenceOnlyRecord(getView());
    }

    /**
     * Overrides the untyped entry point and returns read's result.
     */
    @Override
    public Object parse(AdaptiveResampler reader, ChunkReference parent) {
        return read(reader, parent);
    }
}
