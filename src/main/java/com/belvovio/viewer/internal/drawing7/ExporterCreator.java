package com.belvovio.viewer.internal.drawing7;

/**
 * Represents a generalized image exporter abstract factory.
 */
public interface ExporterCreator extends AbstractTextWalker {

    /**
     * Returns the capability of an exporter to export an image based on options.
     *
     * @param image the image.
     * @param options  Image options.
     * @return <c>true</c> if can export.
     */
    boolean canExport(Image3 image, ImageOptionsBase options);

    /**
     * Creates an instance of <see cref="Exporter"/>
     */
    Exporter createInstance();
}
