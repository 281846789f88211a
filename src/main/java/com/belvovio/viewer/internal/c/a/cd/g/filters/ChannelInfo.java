package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.codepages.OutputWriter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Provides information about channel data.
 */
public class ChannelInfo implements Cloneable {
    // *** Fields ***
    private short compressionType;
    private short channelId;
    private byte[] imageData;
    private byte[] maskData;

    private int declaredLength;

    // *** Public Constructors ***

    /**
     * Initializes a new instance of the {@link ChannelInfo} class.
     */
    public ChannelInfo() {
    }

    /**
     * Initializes a new instance of the {@link ChannelInfo} class.
     *
     * @param channelId The channelID.
     * @param video     The image data.
     * @param audio     The mask data.
     */
    public ChannelInfo(short channelId, byte[] video, byte[] audio) {
        this.channelId = channelId;
        this.imageData = video;
        this.maskData = audio;
    }

    /**
     * Gets ChannelID compression type.
     */
    public short getCompressionType() {
        return compressionType;
    }

    /**
     * Sets ChannelID compression type.
     */
    public void setCompressionType(short value) {
        compressionType = value;
    }

    /**
     * Gets ChannelID.
     */
    public short getChannelId() {
        return channelId;
    }

    /**
     * Sets ChannelID.
     */
    public void setChannelId(short value) {
        channelId = value;
    }

    /**
     * Gets Channel data length.
     */
    public int getLength() {
        // The base of 2 matches the compression type short that write() puts before the image
        // data. For example, a 100-byte image gives 102.
        int length = 2;

        if (this.getImageData() != null) {
            length += this.getImageData().length;
        }

        // setLength only takes effect while imageData is null; once image data is set, its size
        // wins.
        return this.imageData != null ? length : declaredLength;
    }

    /**
     * Sets Channel data length.
     */
    public void setLength(int value) {
        declaredLength = value;
    }

    /**
     * Gets Bitmap with image data.
     */
    public byte[] getImageData() {
        return imageData;
    }

    /**
     * Sets Bitmap with image data.
     */
    public void setImageData(byte[] value) {
        imageData = value;
    }

    /**
     * Gets Image mask data.
     */
    public byte[] getMaskData() {
        return maskData;
    }

    /**
     * Sets Image mask data.
     */
    public void setMaskData(byte[] value) {
        maskData = value;

    }

    /**
     * PackBits-style decoding. Bytes 0x00-0x7F copy count + 1 literal bytes, bytes 0x81-0xFF
     * repeat the next byte, and 0x80 writes nothing.
     */
    public static void decodeRle(OutputSink input, byte[] video, int offset, int length) {
        int bytesDecoded = 0;
        // Output stops after length bytes or at the end of video, whichever comes first. If offset
        // is past the end, nothing is read.
        int limit = Math.min(length, video.length - offset);

        while (bytesDecoded < limit) {
            int count = input.readByte() & 0xFF;
            int index, h;

            if (count < 0x80) {
                // A normal packet is 0 to 127. Length is + 1
                index = count + 1;

                while (index != 0 && (offset + bytesDecoded) < video.length) {
                    video[offset + bytesDecoded] = (byte) input.readByte();
                    bytesDecoded++;

                    index--;
                }
            } else if (count > 0x80) {
                // A repeat packet is 129 to 255; the next byte is repeated 257 - count times.
                count = (count ^ 0xFF);
                // count ^ 0xFF equals 255 - count, so this gives 257 - count. For example, 0xFD
                // gives 2 + 2 = 4 copies, 0xFF gives 2 and 0x81 gives 128.
                count += 2;

                h = input.readByte();

                while ((count != 0) && (offset + bytesDecoded) < video.length) {
                    video[offset + bytesDecoded] = (byte) h;
                    bytesDecoded += 1;

                    count -= 1;
                }
            }
        }
    }

    /**
     * Writes channel length to the specified stream container.
     */
    public final void writeLength(OutputWriter streamContainer, int version) {
        // The channel id always goes first. The width of the length field then depends on the
        // header version.
        streamContainer.write(ByteConverter2.toBytes(channelId));
        if (version == 1) {
            streamContainer.write(ByteConverter2.toBytes(this.getLength()));
        } else if (version == 2) {
            streamContainer.write(ByteConverter2.toLongBytes((long) this.getLength()));
        } else {
            // Only versions 1 (int length) and 2 (long length) are written; any other version
            // throws.
            throw new com.belvovio.viewer.internal.c.a.cd.runtime.errors.UnsupportedVersionException("Unsupported PSD Header version");
        }
    }

    // *** Public Methods ***

    /**
     * Writes Channel info to the stream container.
     */
    public void write(OutputWriter streamContainer) {
        streamContainer.write(ByteConverter2.toBytes(compressionType));

        byte[] bmpSave = this.getImageData();
        // A null or empty image writes only the compression type, which still matches the 2
        // counted by getLength.
        if ((bmpSave != null) && (bmpSave.length > 0)) {
            streamContainer.write(bmpSave);
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone is shallow, so the clone shares imageData and maskData with this instance.
        return super.clone();
    }
}
