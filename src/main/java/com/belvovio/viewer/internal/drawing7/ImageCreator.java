package com.belvovio.viewer.internal.drawing7;

/**
 * Represents the generalized image abstract factory.
 */
public interface ImageCreator extends AbstractTextWalker {

    /**
     * Indicates the image creator can create image based on the options specified.
     *
     * @param options Options provided for <see cref="Image"/> creation.
     * @return Returns <c>true</c> if can create.
     */
    boolean canCreate(ImageOptionsBase options);

    /**
     * Creates an instance of <see cref="Image2"/>.
     *
     * @return Returns instance of <see cref="Image2"/>.
     */
    Image2 createInstance();
}
