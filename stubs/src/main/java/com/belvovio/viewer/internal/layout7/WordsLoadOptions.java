// Stand-in for an absent class of the bundled engine: load options of a word-processing document.
package com.belvovio.viewer.internal.layout7;

import java.nio.charset.Charset;

/**
 * Load options.
 */
public class WordsLoadOptions extends LoadOptions2
{
    /**
     * Creates load options.
     */
    public WordsLoadOptions()
    {
        super();
    }

    /** Sets the format code. */
    public void UU(final int value)
    {
        this.setLoadFormat(value);
    }

    /** Sets the charset. */
    public void i(final Charset value)
    {
        this.setCharset(value);
    }

    /** Sets the resource loader. */
    public void a(final ResourceLoadingCallback value)
    {
        this.setResourceLoader(value);
    }
}
