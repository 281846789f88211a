package com.belvovio.viewer.internal.psd.records;

import com.belvovio.viewer.internal.imaging.formats.psd.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.imaging.formats.psd.core.imageresources.ResourceStrings;

/**
 * String property.
 */
public final class StringProperty extends ResourceBlock2 {
    private String text;

    /**
     * Initializes a new instance of the {@link StringProperty} class.
     */
    public StringProperty() {
        setResourceId((short) 1045);
    }

    @Override
    public int getDataSize() {
        // The size and the write both go through ResourceStrings with the same text, so the two
        // stay in agreement.
        return ResourceStrings.sizeOf(text);
    }

    /**
     * Sets the string.
     *
     * @param text The string.
     */
    public void setText(String text) {
        this.text = text;
    }

    @Override
    protected void writeData(BinaryWriter writer) {
        // Writes the text in the encoding whose length sizeOf reports.
        ResourceStrings.write(writer, text);
    }
}
