// Stand-in for an absent class of the bundled engine: the arguments of one font save.
package com.belvovio.viewer.internal.layout7;

import java.io.OutputStream;

/**
 * A font being saved with HTML.
 */
public class FontSavingArgs
{
    private final String fontFileName;
    OutputStream stream;
    String fileName;
    boolean keepStreamOpen;

    FontSavingArgs(final String fontFileName)
    {
        this.fontFileName = fontFileName;
        this.fileName = fontFileName;
    }

    /** Gets the file name the saver chose. */
    public String getFontFileName()
    {
        return this.fontFileName;
    }

    /** Sets the stream the font is written to. */
    public void setFontStream(final OutputStream value)
    {
        this.stream = value;
    }

    /** Sets the file name written into the CSS. */
    public void setFontFileName(final String value)
    {
        this.fileName = value;
    }

    /** Sets whether the stream is left open. */
    public void setKeepFontStreamOpen(final boolean value)
    {
        this.keepStreamOpen = value;
    }
}
