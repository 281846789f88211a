package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.constants.DjvuChunkType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.StreamReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.core.IDjvuFormat;

/// Represents file header.
public class HeaderBox extends DataBlock2 {
    /// Major version.
    private int major;
    /// Minor version.
    private int minor;
    /// Image depth.
    private byte depth;
    /// Size of the data.
    private int dataSize;
    /// Type of the color.
    private byte colorType;
    /// Aspect ratio.
    private float ratio;
    /// Number of color planes.
    private int channels;

    /// Initializes a new instance of the [:HeaderBox] class.
    public HeaderBox(StreamReader2 stream, DataBlock2 parent, IDjvuFormat container) {
        super(stream, parent, container);
    }

    /// Gets chunk type.
    @Override
    public int getType() {
        return DjvuChunkType.INFO;
    }

    /// Gets major version.
    public final int getMajor() {
        return this.major;
    }

    public final void setMajor(int value) {
        if (this.major != value) {
            this.major = value;
        }
    }

    /// Gets minor version.
    public final int getMinor() {
        return this.minor;
    }

    public final void setMinor(int value) {
        if (this.minor != value) {
            this.minor = value;
        }
    }

    /// Gets image depth.
    public byte getDepth() {
        return this.depth;
    }

    private void setDepth(byte value) {
        if (this.depth != value) {
            this.depth = value;
        }
    }

    /// Gets size of the data.
    public int getDataSize() {
        return this.dataSize;
    }

    private void setDataSize(int value) {
        if (this.dataSize != value) {
            this.dataSize = value;
        }
    }

    /// Gets type of the color.
    public byte getColorType() {
        return this.colorType;
    }

    private void setColorType(byte value) {
        if (this.colorType != value) {
            this.colorType = value;
        }
    }

    /// Gets aspect ratio.
    public float getRatio() {
        return this.ratio;
    }

    private void setRatio(float value) {
        if (this.ratio != value) {
            this.ratio = value;
        }
    }

    /// Gets number of color planes.
    public int getChannels() {
        return this.channels;
    }

    private void setChannels(int value) {
        if (this.channels != value) {
            this.channels = value;
        }
    }

    /// Reads the data at specified data stream.
    ///
    /// @param stream The data stream.
    @Override
    protected void readData(StreamReader2 stream) {
        // The field order is the byte layout: two 16-bit values, two flag bytes, an int, a ratio
        // byte, and a channel byte. Reordering these reads changes every value.
        this.setMajor(stream.readInt16());
        this.setMinor(stream.readInt16());
        this.setDepth(stream.readFlags());
        this.setColorType(stream.readFlags());
        this.setDataSize(stream.readInt());
        // The stored byte is tenths, so 25 gives a ratio of 2.5 and 0 gives 0.
        this.setRatio((float) (stream.readUnsignedByte() & 255) / 10.0f);
        // Only the low three bits count, giving 0 to 7 planes. Example: 0x0B gives 3.
        this.setChannels(stream.readFlags() & 7);
    }
}
