/*
 * Handles a save by opening a file stream named by the save context at the start and closing it at
 * the end.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.StreamUtils;

class DefaultSerializer implements ElementHandler {

    /**
     * Opens the output file stream.
     */
    @Override
    public void beginElement(SaveOptions2 saveContext) throws Exception {
        // Export mode is reset to 0 before the stream is opened.
        saveContext.setExportMode(0);
        saveContext.stream = StreamUtils.openFileStream(saveContext.fileName);
    }

    /**
     * Closes the output stream.
     */
    @Override
    public void endElement(SaveOptions2 saveContext) throws Exception {
        saveContext.closeStream();
    }

}
