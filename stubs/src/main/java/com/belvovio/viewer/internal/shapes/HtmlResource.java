// Stand-in for an absent class of the bundled engine: one resource of saved HTML and the stream it goes to.
package com.belvovio.viewer.internal.shapes;

import java.io.OutputStream;

/**
 * A resource being written.
 */
public class HtmlResource
{
    private final String defaultPath;
    private String customPath;
    private OutputStream stream;

    HtmlResource(final String defaultPath)
    {
        this.defaultPath = defaultPath;
    }

    /** Gets the path the saver chose. */
    public String getDefaultPath()
    {
        return this.defaultPath;
    }

    /** Sets the path written into the HTML. */
    public void setCustomPath(final String value)
    {
        this.customPath = value;
    }

    /** Gets the path written into the HTML. */
    public String getCustomPath()
    {
        return this.customPath;
    }

    /** Sets the stream the resource goes to. */
    public void setStream(final OutputStream value)
    {
        this.stream = value;
    }

    /** Gets the stream the resource goes to. */
    public OutputStream getStream()
    {
        return this.stream;
    }
}
