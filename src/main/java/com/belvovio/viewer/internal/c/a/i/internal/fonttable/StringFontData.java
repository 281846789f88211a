package com.belvovio.viewer.internal.c.a.i.internal.fonttable;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.c.a.i.system.io.Stream;

/**
 * Represents font data which can be read from the string.
 */
public class StringFontData extends FontFile {

    /**
     * The data.
     */
    private String data;

    /**
     * The description displayed to the user.
     */
    private String description;

    /**
     * Gets the data to load.
     *
     * @return the data to load.
     */
    public String getData() {
        return data;
    }

    /**
     * Sets the data to load.
     *
     * @param data the data to load.
     */
    public void setData(String data) {
        this.data = data;
    }

    /**
     * Gets the description displayed to the user.
     *
     * @return the description displayed to the user.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        description = value;
    }

    /**
     * Opens this font's content stream.
     *
     * @return A stream with font's content.
     */
    @Override
    public Stream openStream() {
        byte[] bytes = Convert2.toBytes(data);
        return new MemoryStream2(bytes);
    }

    /**
     * Gets the length of font data.
     *
     * @return The length of font data.
     */
    @Override
    public int length() {
        return data.length();
    }

    /**
     * A value indicating whether this font has any associated font data.
     *
     * @return A value indicating whether this font has any associated font
     * data.
     */
    @Override
    public boolean hasContent() {
        return !StringHelper.isNullOrEmpty(data);
    }
}
