package com.belvovio.viewer.internal.psd.records;

import com.belvovio.viewer.internal.imaging.formats.psd.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.imaging.formats.psd.core.imageresources.ResourceStrings;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

/**
 * Flagged string record.
 */
public final class FlaggedStringRecord extends ResourceBlock2 {

    private long time;
    private boolean enabled;
    private String title;
    private String author;
    private long serial;

    /**
     * Initializes a new instance of the {@link FlaggedStringRecord} class.
     */
    public FlaggedStringRecord() {
        setResourceId((short) 1057);
    }

    @Override
    public int getDataSize() {
        // Time (4 bytes), enabled flag (1 byte), title, author and serial (4 bytes), in the order
        // writeData writes them.
        return 4 + 1 + ResourceStrings.sizeOf(title) + ResourceStrings.sizeOf(author) + 4;
    }

    /**
     * Sets the time.
     *
     * @param value
     *            The time value.
     */
    public void setTime(long value) {
        this.time = value;
    }

    /**
     * Gets a value indicating whether it is enabled.
     *
     * @return A value indicating whether it is enabled.
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Sets a value indicating whether it is enabled.
     *
     * @param value
     *            A value indicating whether it is enabled.
     */
    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    /**
     * Gets the title.
     *
     * @return The title.
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * Sets the title.
     *
     * @param value
     *            The title.
     */
    public void setTitle(String value) {
        this.title = value;
    }

    /**
     * Gets the author.
     *
     * @return The author.
     */
    public String getAuthor() {
        return this.author;
    }

    /**
     * Sets the author.
     *
     * @param value
     *            The author.
     */
    public void setAuthor(String value) {
        this.author = value;
    }

    /**
     * Sets the serial.
     */
    public void setSerial(long value) {
        this.serial = value;
    }

    @Override
    protected void writeData(BinaryWriter writer) {
        // time and serial are longs but are written as 4-byte unsigned values, as getDataSize
        // counts them.
        writer.write(ByteConverter2.toUInt32Bytes(time));
        // The flag takes a single byte, 1 or 0.
        writer.writeByte(isEnabled() ? (byte) 1 : (byte) 0);
        ResourceStrings.write(writer, title);
        ResourceStrings.write(writer, author);
        writer.write(ByteConverter2.toUInt32Bytes(serial));
    }
}
