// Stand-in for an absent class of the bundled engine: the arguments of one resource save.
package com.belvovio.viewer.internal.layout7;

import java.io.OutputStream;

/**
 * A resource being saved.
 */
public class ResourceSavingArgs
{
    private final String resourceFileName;
    OutputStream stream;
    String uri;
    boolean keepStreamOpen;

    ResourceSavingArgs(final String resourceFileName)
    {
        this.resourceFileName = resourceFileName;
        this.uri = resourceFileName;
    }

    /** Gets the resource file name the saver chose. */
    public String getResourceFileName()
    {
        return this.resourceFileName;
    }

    /** Sets the stream the resource is written to. */
    public void setResourceStream(final OutputStream value)
    {
        this.stream = value;
    }

    /** Sets the URI written into the page. */
    public void setResourceFileUri(final String value)
    {
        this.uri = value;
    }

    /** Sets the resource file name. */
    public void setResourceFileName(final String value)
    {
        if (this.uri == null || this.uri.equals(this.resourceFileName))
        {
            this.uri = value;
        }
    }

    /** Sets whether the stream is left open after writing. */
    public void setKeepResourceStreamOpen(final boolean value)
    {
        this.keepStreamOpen = value;
    }
}
