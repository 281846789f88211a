package com.belvovio.viewer.internal.drawing7;

/**
 * Represents generalized image loader abstract factory.
 */
public interface LoaderFactory extends AbstractTextWalker {

    /**
     * Determines if an image can be viewer with the specific loader
     *
     * @param stream      input stream
     * @param loadOptions load options
     */
    boolean canLoad(StreamContainer2 stream, ImageLoadOptions loadOptions);

    /**
     * Creates an instance of the image loader
     */
    Loader createInstance();
}
