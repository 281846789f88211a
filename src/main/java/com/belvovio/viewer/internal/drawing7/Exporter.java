package com.belvovio.viewer.internal.drawing7;

import java.io.OutputStream;

/**
 * Encapsulates the image export and save logic to the specified stream.
 */
public interface Exporter {

    /**
     * Exports <see cref="Image"/> into stream. Performs optional data conversion if necessary.
     *
     * @param image  <see cref="Image"/> to export.
     * @param stream Output stream to write into.
     * @param options The options.
     * @param imageRect Image rectangle.
     */
    void export(Image3 image, OutputStream stream, ImageOptionsBase options, Rectangle2 imageRect);
}
