package com.belvovio.viewer.internal.psd.records;

import com.belvovio.viewer.internal.imaging.formats.psd.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory;
import com.belvovio.viewer.internal.xmp.core.XmpMetadata;

/**
 * XMP metadata written as UTF-8 text.
 */
public final class TextProperty extends ResourceBlock2 {
    private XmpMetadata text;
    private int byteCount;

    /**
     * Initializes a new instance of the {@link TextProperty} class.
     */
    public TextProperty() {
        setResourceId((short) 1060);
    }

    /**
     * Gets the metadata.
     *
     * @return The metadata.
     */
    public final XmpMetadata getText() {
        return this.text;
    }

    /**
     * Sets the metadata.
     *
     * @param value
     *            The metadata.
     */
    public final void setText(XmpMetadata value) {
        this.text = value;
        // The byte count is taken once, here. After changing the metadata object itself, call
        // setText again, or getDataSize will not match what writeData serializes.
        this.byteCount = 0;
        if (this.text != null) {
            String xml = this.text.toXml();
            // Counts UTF-8 bytes, not characters. Any non-ASCII character makes the count larger
            // than the string length.
            this.byteCount = ValueFactory.fromString("utf-8").getBytes(xml).length;
        }
    }

    @Override
    public int getDataSize() {
        return this.byteCount;
    }

    @Override
    protected void writeData(BinaryWriter writer) {
        // With no metadata, nothing is written and getDataSize reports 0.
        if (this.text != null) {
            String xml = this.text.toXml();
            byte[] bytes = ValueFactory.fromString("utf-8").getBytes(xml);
            writer.write(bytes);
        }
    }
}
