package com.belvovio.viewer.internal.records;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.text.Encodings;
import com.belvovio.viewer.internal.xmp3.XmpMetadata;

/**
 * Represents a string resource record.
 */
public final class StringRecord extends ImageResourceBlock {
    private XmpMetadata text;
    private int byteLength;

    /**
     * Initializes a new instance of the StringRecord class.
     */
    public StringRecord() {
        setId((short) 1060);
    }

    /**
     * Gets the text.
     *
     * @return The text.
     */
    public XmpMetadata getText() {
        return this.text;
    }

    /**
     * Sets the text.
     *
     * @param text The text.
     */
    public void setText(XmpMetadata text) {
        this.text = text;
        // The byte count is cached at set time and getDataLength returns it. Changes made to the
        // metadata object afterwards are not counted until setText is called again.
        this.byteLength = 0;

        // A null text leaves the length at 0, and writeData then writes nothing.
        if (this.text != null) {
            String xml = this.text.toXml();
            this.byteLength = Encodings.getEncoding("utf-8").getBytes(xml).length;
        }
    }

    /**
     * Gets the length of data.
     *
     * @return The length of data.
     */
    @Override
    public int getDataLength() {
        return this.byteLength;
    }

    /// <summary>
    /// Gets the size of the trailer.
    /// </summary>
    /// <value>
    /// The size of the trailer.
    /// </value>
    @Override
    public int getTrailerSize() {
        return 4;
    }

    /**
     * Writes the data.
     *
     * @param writer The writer.
     */
    @Override
    protected void writeData(OffsetStream writer) {
        if (this.text != null) {
            String xml = this.text.toXml();
            // Must use the same UTF-8 encoding as setText, or the written bytes would differ from
            // the cached length.
            writer.write(Encodings.getEncoding("utf-8").getBytes(xml));
        }
    }
}
