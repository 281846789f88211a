// Stand-in for an absent class of the bundled engine: the arguments of one image save.
package com.belvovio.viewer.internal.layout7;

import java.io.OutputStream;

/**
 * An image being saved with HTML.
 */
public class ImageSavingArgs
{
    private final String imageFileName;
    OutputStream stream;
    String fileName;
    boolean keepStreamOpen;

    ImageSavingArgs(final String imageFileName)
    {
        this.imageFileName = imageFileName;
        this.fileName = imageFileName;
    }

    /** Gets the file name the saver chose. */
    public String getImageFileName()
    {
        return this.imageFileName;
    }

    /** Sets the stream the image is written to. */
    public void setImageStream(final OutputStream value)
    {
        this.stream = value;
    }

    /** Sets the file name written into the HTML. */
    public void setImageFileName(final String value)
    {
        this.fileName = value;
    }

    /** Sets whether the stream is left open. */
    public void setKeepImageStreamOpen(final boolean value)
    {
        this.keepStreamOpen = value;
    }
}
