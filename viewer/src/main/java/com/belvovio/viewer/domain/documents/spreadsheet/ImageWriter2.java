package com.belvovio.viewer.domain.documents.spreadsheet;

import com.belvovio.viewer.internal.bundled.api.shapes.ImageOptions;

import java.io.OutputStream;

/**
 * Stream writer interface.
 */
public interface ImageWriter2 {
    /**
     * Writes the data to the stream with options.
     *
     * @param stream  The stream.
     * @param options The options.
     */
    void write(OutputStream stream, ImageOptions options);

}
