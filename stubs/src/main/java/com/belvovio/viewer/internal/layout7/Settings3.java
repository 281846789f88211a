// Stand-in for an absent class of the bundled engine: the base of the load options of a word-processing or web document (format code, password, charset, resource loader).
package com.belvovio.viewer.internal.layout7;

import java.nio.charset.Charset;

/**
 * Base of the load options. Format codes: 10 DOC, 11 DOT, 20 DOCX, 21 DOCM, 22 DOTX, 23 DOTM, 30 RTF, 50 HTML,
 * 51 MHTML, 52 MOBI, 53 CHM, 54 AZW3, 60 ODT, 61 OTT, 62 text.
 */
public class Settings3
{
    private int loadFormat;
    private String password;
    private Charset charset;
    private ResourceLoadingCallback resourceLoader;
    private String helpFileName;
    private int strokeWidth;

    /**
     * Creates load options.
     */
    public Settings3()
    {
    }

    /**
     * Copies the base settings of another instance.
     *
     * @param source the settings copied.
     */
    Settings3(final Settings3 source)
    {
        this.loadFormat = source.loadFormat;
        this.password = source.password;
        this.charset = source.charset;
        this.resourceLoader = source.resourceLoader;
        this.helpFileName = source.helpFileName;
        this.strokeWidth = source.strokeWidth;
    }

    /**
     * Makes a copy of these settings.
     *
     * @return the copy.
     */
    Settings3 createCopy()
    {
        return new Settings3(this);
    }

    int getStrokeWidth()
    {
        return this.strokeWidth;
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
    public ResourceLoadingCallback getResourceLoader()
    {
        return this.resourceLoader;
    }

    /** Sets the resource loader. */
    public void setResourceLoader(final ResourceLoadingCallback value)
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
