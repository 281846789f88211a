/*
 * Opens a document stream by reading its leading chunk reference. The reference is accepted only
 * when its first field matches one of two store constants, and its fourth field then picks a
 * reader. One branch reads a document entry and replays its name table through a command
 * dispatcher into a placeholder handler. The other branch converts page data. If either reader
 * returns null, the result is reported as an unsupported version rather than returned.
 */
package com.belvovio.viewer.internal.ole.references;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.render.commands2.CommandDispatcher;
import com.belvovio.viewer.internal.render.commands2.PlaceholderTextHandler;
import com.belvovio.viewer.internal.c.a.n.internal.converters.PageDataConverter;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.objectdeclarations.RecordBase;
import com.belvovio.viewer.internal.objectdeclarations.StpEntry;
import com.belvovio.viewer.internal.pages.PageData;
import com.belvovio.viewer.internal.c.a.n.internal.cy.DocumentReaders;
import com.belvovio.viewer.internal.records2.ExceptionFactory;
import com.belvovio.viewer.internal.c.a.n.internal.store.StoreConstants;
import com.belvovio.viewer.internal.c.a.n.internal.store.StoreEntry;

public class DocumentLoader {

    public static FileStructure load(ByteStream stream, String streamName) {
        if (!stream.canRead()) {
            throw new IllegalArgumentException("Cannot read from the stream");
        }
        RecordBase reference = DocumentReaders.readChunkReference(stream);
        // Both comparisons must fail for the error to be thrown; a match on either constant lets
        // loading continue.
        if (Guid3.areNotEqual(reference.getFirst(), StoreConstants.THIRD_KEY)) {
            if (Guid3.areNotEqual(reference.getFirst(), StoreConstants.FOURTH_KEY)) {
                throw ExceptionFactory.createOperationError("Unsupported file type.");
            }
        }

        FileStructure result = null;
        if (StoreConstants.FIFTH_KEY.equals(reference.getFourth())) {
            result = readDocument(stream, streamName);
        }
        else if(StoreConstants.SIXTH_KEY.equals(reference.getFourth())) {
            result = readAlternate(stream);
        }
        else {
            throw ExceptionFactory.createOperationError("Unsupported file format.");
        }

        // A null here means the chosen reader found no entry, which is distinct from the
        // unrecognized format rejected above.
        if (result != null)
            return result;

        throw ExceptionFactory.createOperationError("This version of file format is not supported.");
    }

    private static FileStructure buildStructure(StpEntry entry) {
        // The handler receives every element dispatched below and produces the result. All
        // elements must reach it before build is called.
        PlaceholderTextHandler handler = new PlaceholderTextHandler(new DefaultContainerFactory(), new StoreEntry(entry.getHeader()));
        CommandDispatcher dispatcher = new CommandDispatcher(handler);
        for (Element2 cmd : entry.getNameTable()) {
            cmd.accept(dispatcher);
        }

        return handler.build();
    }

    private static FileStructure readDocument(ByteStream stream, String streamName) {
        StpEntry entry = DocumentReaders.readDocument(stream, streamName);
        return entry == null ? null : buildStructure(entry);
    }

    private static FileStructure buildFromRaw(PageData pageData)
    {
        return new PageDataConverter(pageData).build();
    }

    /**
     * Reads page data instead of a document entry. A null result propagates back to load, where it
     * becomes the version error.
     */
    private static FileStructure readAlternate(ByteStream stream) {
        PageData pageData = DocumentReaders.readDocumentInfo(stream);
        return pageData == null ? null : buildFromRaw(pageData);
    }
}
