// Stand-in for an absent interface of the bundled engine: decides where an image of saved HTML goes.
package com.belvovio.viewer.internal.layout7;

/**
 * Decides where images of saved HTML go.
 */
public interface ImageSavingCallback
{
    /**
     * Called for each image before it is written.
     */
    void imageSaving(ImageSavingArgs args);
}
