// Stand-in for a class of the bundled engine that cannot be built here: how a word-processing or web document is loaded (format code, password, charset, resource loader).
package com.belvovio.viewer.internal.layout7;

import java.nio.charset.Charset;

/**
 * Load options. Format codes: 10 DOC, 11 DOT, 20 DOCX, 21 DOCM, 22 DOTX, 23 DOTM, 30 RTF, 50 HTML,
 * 51 MHTML, 52 MOBI, 53 CHM, 54 AZW3, 60 ODT, 61 OTT, 62 text.
 */
public class LoadOptions2
{
    private int loadFormat;
    private String password;
    private Charset charset;
    private dS resourceLoader;
    private String helpFileName;

    /**
     * Creates load options.
     */
    public LoadOptions2()
    {
    }

    /** Gets the format code. */
    public int getLoadFormat()
    {
        return this.loadFormat;
    }

    /** Sets the format code. */
    public void setLoadFormat(final int value)
    {
        this.loadFormat = value;
    }

    /** Gets the password. */
    public String getPassword()
    {
        return this.password;
    }

    /** Sets the password. */
    public void setPassword(final String value)
    {
        this.password = value;
    }

    /** Gets the charset of text and web documents. */
    public Charset getCharset()
    {
        return this.charset;
    }

    /** Sets the charset of text and web documents. */
    public void setCharset(final Charset value)
    {
        this.charset = value;
    }

    /** Gets the resource loader. */
    public dS getResourceLoader()
    {
        return this.resourceLoader;
    }

    /** Sets the resource loader. */
    public void setResourceLoader(final dS value)
    {
        this.resourceLoader = value;
    }

    String getHelpFileName()
    {
        return this.helpFileName;
    }

    void setHelpFileName(final String value)
    {
        this.helpFileName = value;
    }
}
