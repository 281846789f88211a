// Stand-in for an absent class of the bundled engine: the arguments of a style sheet save.
package com.belvovio.viewer.internal.layout7;

import java.io.OutputStream;

/**
 * The style sheet being saved with HTML.
 */
public class CssSavingArgs
{
    OutputStream stream;
    boolean keepStreamOpen;

    CssSavingArgs()
    {
    }

    /** Sets the stream the style sheet is written to. */
    public void setCssStream(final OutputStream value)
    {
        this.stream = value;
    }

    /** Sets whether the stream is left open. */
    public void setKeepCssStreamOpen(final boolean value)
    {
        this.keepStreamOpen = value;
    }
}
