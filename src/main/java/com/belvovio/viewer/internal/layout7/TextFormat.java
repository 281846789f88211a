/*
 * Turns the inherited image-export options into an XpsWriterSettings object for a document,
 * copying only the layout settings (built with the grayscale flag) and the JPEG quality.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.XpsWriterSettings;

public class TextFormat extends ImageExportOptions {
    final XpsWriterSettings createXpsWriter(Document2 document) {
        XpsWriterSettings writer = new XpsWriterSettings(document.getWriterContext());

        writer.applyLayoutSettings(getLayoutOptions().createForDocument(document, isGrayscale()));

        writer.setJpegQuality(getJpegQuality());

        return writer;
    }

    @Override
    public int getSaveFormat() {
        return 47;
    }

}
