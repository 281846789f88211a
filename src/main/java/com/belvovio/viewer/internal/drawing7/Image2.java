package com.belvovio.viewer.internal.drawing7;

/**
 * Abstract image creator
 */
public interface Image2 {

    /**
     * Creates an <see cref="Image"/>
     *
     * @param source    Source stream.
     * @param options   Options specified.
     * @param newWidth  Image width specified.
     * @param newHeight Image height specified.
     * @return Returns <see cref="Image"/> instance.
     */
    Image3 create(StreamContainer2 source, ImageOptionsBase options, int newWidth, int newHeight);
}
