/*
 * Holds one format's font id, size, five int metrics and bold and italic flags. It writes them as
 * a fixed 26-byte record: two shorts, five ints and two single bytes. CharacterTable.getLength
 * counts 26 bytes per entry, so changing a field's width or adding a field here means changing
 * that constant too. Setters store values without checks.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.core.imaging.psd.RecordStream;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.core.imaging.psd.format.raster2.ByteConverter2;

/// <summary>
/// A instance of a font definition.
/// </summary>
public class FormatEntry
{
    private short fontId;
    private short size;
    private int width;
    private int height;
    private int ascent;
    private int descent;
    private int leading;
    private boolean bold;
    private boolean italic;

    /**
     * Gets the font id record associated with the format instance.
     */
    public short getFontId()
    {
        return this.fontId;
    }

    /**
     * Sets the font id record associated with the format instance.
     */
    public void setFontId(short value)
    {
        fontId = value;
    }

    /**
     * Sets the size of the font.
     */
    public void setSize(short value)
    {
        this.size = value;
    }

    public void setWidth(int value)
    {
        this.width = value;
    }

    public void setHeight(int value)
    {
        this.height = value;
    }

    public void setAscent(int value)
    {
        this.ascent = value;
    }

    public void setDescent(int value)
    {
        this.descent = value;
    }

    public void setLeading(int value)
    {
        this.leading = value;
    }

    public void setBold(boolean value)
    {
        this.bold = value;
    }

    public void setItalic(boolean value)
    {
        this.italic = value;
    }

    /**
     * Write to specified stream.
     */
    public void writeTo(RecordStream streamContainer, int version)
    {
        // Fails before writing anything, so a null stream never leaves a partial record.
        if (streamContainer == null)
        {
            throw new ArgumentNullException2("streamContainer");
        }

        // write ID
        streamContainer.write(ByteConverter2.toBytes(this.fontId));
        // The size is written as a 2-byte short, right after the 2-byte font id.
        streamContainer.write(ByteConverter2.toBytes(this.size));

        // write 5 fields
        streamContainer.write(ByteConverter2.toBytes(this.width));
        streamContainer.write(ByteConverter2.toBytes(this.height));
        streamContainer.write(ByteConverter2.toBytes(this.ascent));
        streamContainer.write(ByteConverter2.toBytes(this.descent));
        streamContainer.write(ByteConverter2.toBytes(this.leading));

        // write 2
        streamContainer.writeByte(this.bold ? (byte) (0x01) : (byte) (0x00));
        streamContainer.writeByte(this.italic ? (byte) (0x01) : (byte) (0x00));
    }
}
