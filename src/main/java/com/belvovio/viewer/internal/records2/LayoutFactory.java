/*
 * Loads a FileStructure from a stream and source name, then collects a LayoutDocument from it
 * through a PageTreeReader built with a new OperationFactory and the fullRead flag.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.ole.references.DocumentLoader;
import com.belvovio.viewer.internal.ole.references.FileStructure;

public class LayoutFactory {
    public static LayoutDocument createLayout(ByteStream stream, String sourceName, boolean fullRead) {
        return createLayoutFor(DocumentLoader.load(stream, sourceName), fullRead);
    }

    static LayoutDocument createLayoutFor(FileStructure root, boolean fullRead) {
        return new LayoutCollector(root, new PageTreeReader(root, new OperationFactory(), fullRead)).collect();

    }
}
