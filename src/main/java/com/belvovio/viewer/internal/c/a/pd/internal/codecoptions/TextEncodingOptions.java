package com.belvovio.viewer.internal.c.a.pd.internal.codecoptions;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;

import java.nio.charset.Charset;

/**
 * Describes simplest text loading options
 */
public class TextEncodingOptions extends ImageOptionsBase {
    private String text;
    /**
     * A new instance has detection on and uses the default encoding.
     */
    private boolean autoDetect = true;
    private TextEncodingFactory encoding = TextEncodingFactory.defaultEncoding();

    /**
     * Initializes a new instance of the {@link TextEncodingOptions} class.
     */
    public TextEncodingOptions() {
    }

    /**
     * Initializes a new instance of the {@link TextEncodingOptions} class.
     *
     * @param source The source textual options.
     */
    public TextEncodingOptions(TextEncodingOptions source) {
        // The encoding object is shared with the source, not copied.
        super(source);
        this.text = source.text;
        this.encoding = source.encoding;
        this.autoDetect = source.autoDetect;
    }

    /**
     * Gets the source text if presented.
     *
     * @return The content of text file.
     */
    public final String getText() {
        return this.text;
    }

    /**
     * Sets the source text if presented.
     *
     * @param value The content of text file.
     */
    public final void setText(String value) {
        this.text = value;
    }

    /**
     * Gets a value indicating whether to use encoding detection.
     *
     * @return True if the encoding is detected automatically; otherwise, false.
     */
    public final boolean isAutoDetect() {
        return this.autoDetect;
    }

    /**
     * Sets a value indicating whether to use encoding detection.
     *
     * @param value The value.
     */
    public final void setAutoDetect(boolean value) {
        this.autoDetect = value;
    }

    /**
     * Gets the specified encoding to use for text parse as a charset.
     *
     * @return The charset of the specified encoding.
     * @see #isAutoDetect()
     */
    public final Charset getCharset() {
        // The charset is converted again on every call. Nothing is cached.
        return TextEncodingFactory.toCharset(this.encoding);
    }

    /**
     * Gets the specified encoding to use for text parse.
     *
     * @return The specified encoding.
     * @see TextEncodingOptions#isAutoDetect()
     */
    public final TextEncodingFactory getEncoding() {
        return this.encoding;
    }

    /**
     * Sets the specified encoding to use for text parse from a charset.
     *
     * @param value The charset to use.
     * @see TextEncodingOptions#getCharset()
     */
    public final void setCharset(Charset value) {
        // This writes the same field as setEncoding, so whichever of the two is called last wins.
        this.encoding = TextEncodingFactory.fromCharset(value);
    }

    /**
     * Sets the specified encoding to use for text parse.
     *
     * @param value The encoding to set.
     * @see TextEncodingOptions#getEncoding()
     */
    public final void setEncoding(TextEncodingFactory value) {
        this.encoding = value;
    }

    /**
     * Creates an object copy
     *
     * @return Copy of this object.
     */
    @Override
    protected Object memberwiseClone() {
        return new TextEncodingOptions(this);
    }

}
