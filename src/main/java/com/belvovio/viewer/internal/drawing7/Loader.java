package com.belvovio.viewer.internal.drawing7;

/**
 * Image loader interface.
 */
public interface Loader {

    /**
     * Loads an image from a stream.
     *
     * @param input Input stream.
     * @param loadOptions Load options.
     * @return An instance of <see cref="Image"/>.
     */
    Image3 load(StreamContainer2 input, ImageLoadOptions loadOptions);
}
