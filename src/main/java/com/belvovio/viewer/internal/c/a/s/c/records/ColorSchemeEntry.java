package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

/**
 * Specifies a color scheme entry.
 */
public class ColorSchemeEntry extends Record {
    private long colorBackground;
    private long colorText;
    private long colorAccent;
    private byte red;
    private byte green;
    private byte blue;
    private byte alpha;

    /**
     * Initializes a new instance of the class.
     */
    public ColorSchemeEntry() {
        getHeader().setRecordType(11017);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        // Body order is two 32-bit colors, four single bytes, then the third color. writeBody must
        // keep the same order.
        colorBackground = reader.readUInt32();
        colorText = reader.readUInt32();

        red = reader.readByte();
        green = reader.readByte();
        blue = reader.readByte();
        alpha = reader.readByte();

        colorAccent = reader.readUInt32();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        // Masking keeps each color to the low 32 bits.
        writer.writeUInt32(colorBackground & 0xffffffffL);
        writer.writeUInt32(colorText & 0xffffffffL);

        writer.writeByte(red);
        writer.writeByte(green);
        writer.writeByte(blue);
        writer.writeByte(alpha);

        writer.writeUInt32(colorAccent & 0xffffffffL);
    }

    @Override
    public int getDataSize() {
        // Three 4-byte colors plus four 1-byte channels make 16 bytes, matching readBody and
        // writeBody.
        return 4 * 4; /* 4 colors, 4 bytes each */
    }

    /**
     * Gets or sets the color background.
     */
    public final long getColorBackground() {
        return colorBackground;
    }

    public final void setColorBackground(long colorBackground) {
        this.colorBackground = colorBackground;
    }

    /**
     * Gets or sets the color text.
     */
    public final long getColorText() {
        return colorText;
    }

    public final void setColorText(long colorText) {
        this.colorText = colorText;
    }

    /**
     * Gets the color of the red.
     */
    public final byte getRed() {
        return red;
    }

    public final void setRed(byte red) {
        this.red = red;
    }

    /**
     * Gets the color of the green.
     */
    public final byte getGreen() {
        return green;
    }

    public final void setGreen(byte green) {
        this.green = green;
    }

    /**
     * Sets the color of the blue.
     */
    public final void setBlue(byte blue) {
        this.blue = blue;
    }

    /**
     * Sets the color of the alpha.
     */
    public final void setAlpha(byte alpha) {
        this.alpha = alpha;
    }
}
