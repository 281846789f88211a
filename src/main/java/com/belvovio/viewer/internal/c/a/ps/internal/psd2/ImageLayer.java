/*
 * Holds one image layer as ARGB pixels together with the per-channel records that carry them in
 * the file. parse reads a layer record from bytes, collects its channel slots with
 * ChannelData.read, then decodes the pixels by depth: 7 as grayscale, 2 through a color palette,
 * and any other value as RGB. setImage goes the other way and splits ARGB pixels into byte
 * channels, which write then serializes. The channel array is a fixed row of slots in which 0 to 2
 * hold color and 25 holds alpha.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.psd2;

public class ImageLayer {
    private int id;

    /**
     * Bounds of the layer. Its area should be exactly the same as the length of the pixel array.
     */
    private com.belvovio.viewer.internal.drawing7.Rectangle2 bounds;
    /**
     * Color depth of the layer.
     */
    private short depth;
    /**
     * Pixel data of the layer. Length of the array should be exactly the same as width * height of the layer.
     */
    private int[] pixels;
    /**
     * Channel data of the layer.
     */
    private ChannelData[] channels;

    public final int getId() {
        return id;
    }

    final void setId(int value) {
        id = value;
    }

    /**
     * Counts the bytes the record takes: 28 fixed (id 4, size 4, bounds 16, slot count 4), 4 per
     * slot for its flag, and for each present slot 4 for its size plus its data size. With 26
     * slots and three color channels of 100 bytes each, that is 28 + 104 + 3 × (4 + 123) = 513.
     */
    public final int getSize() {
        int fullSize = 28; /* mandatory size*/
        for (ChannelData channel : (ChannelData[]) getChannels()) {
            fullSize += 4;
            if (channel != null) {
                fullSize += 4 /* length of the chunk data*/;
                /* actual chunk data*/
                if (channel.getDataSize() != 0) {
                    fullSize += channel.getDataSize();
                }
            }
        }

        return fullSize;
    }

    /**
     * Gets <see cref="ImageLayer" /> bounds.
     */
    public final com.belvovio.viewer.internal.drawing7.Rectangle2 getBounds() {
        return bounds;
    }

    /**
     * Sets <see cref="ImageLayer" /> bounds.
     */
    public final void setBounds(com.belvovio.viewer.internal.drawing7.Rectangle2 value) {
        bounds = value;
    }

    /**
     * Gets color depth of the <see cref="ImageLayer" />.
     */
    public final short getDepth() {
        return depth;
    }

    /**
     * Sets color depth of the <see cref="ImageLayer" />.
     */
    public final void setDepth(short value) {
        depth = value;
    }

    /**
     * Gets image layer pixels (all channels).
     */
    public final int[] getPixels() {
        return pixels;
    }

    /**
     * Sets image layer pixels (all channels).
     */
    public final void setPixels(int[] value) {
        pixels = value;
    }

    /**
     * Gets channel data of the layer.
     */
    final ChannelData[] getChannels() {
        return channels;
    }

    /**
     * Sets channel data of the layer.
     */
    final void setChannels(ChannelData[] value) {
        channels = value;
    }

    /**
     * Starts with id 3 and depth 3, which takes the RGB path, and fills the layer with the default
     * checker pattern. The slot array has to exist before setImage, because building the channels
     * writes into it.
     */
    public ImageLayer() {
        this.setId(3);
        this.setDepth((short) 3);
        /* enable space for given amount of channels by default*/
        this.setChannels(new ChannelData[26]);

        com.belvovio.viewer.internal.drawing7.RegionState checker = com.belvovio.viewer.internal.psd.resources.PatternEntry.createDefaultChecker();
        this.setImage(checker.getValues(), checker.getBounds());
    }

    public final void write(com.belvovio.viewer.internal.drawing7.StreamContainer2 stream) {
        stream.write(com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes.intToBytes(this.getId()));
        // The size field leaves out the 8 bytes of the id and the size themselves.
        stream.write(com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes.intToBytes(this.getSize() - 8));
        writeBounds(stream, this.getBounds());
        if (this.getChannels() != null && this.getChannels().length >= 2) {
            // Writes the slot count less 2, so the default 26 slots give 24. With no array or
            // fewer than 2 slots, only the id, size and bounds are written.
            stream.write(com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes.intToBytes(this.getChannels().length - 2));
            for (ChannelData channel : (ChannelData[]) this.getChannels()) {
                // Each slot starts with a flag: 0 for an empty slot, or 1 followed by its data
                // size and, if that is not zero, the channel record.
                if (channel == null) {
                    stream.write(com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes.intToBytes(0));
                } else {
                    stream.write(com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes.intToBytes(1));
                    stream.write(com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes.intToBytes(channel.getDataSize()));
                    if (channel.getDataSize() != 0) {
                        channel.write(stream);
                    }
                }
            }
        }
    }

    /**
     * Sets an image layer. This method will setup (or reset if already init'ed) all channels based on the configured depth and image size in pixels.
     */
    public final void setImage(int[] pixels, com.belvovio.viewer.internal.drawing7.Rectangle2 bounds) {
        // Throws ArgumentException unless width × height equals the pixel count, so 4 × 3 bounds
        // need 12 pixels.
        if ((bounds.getWidth() * bounds.getHeight()) != pixels.length) {
            throw new com.belvovio.viewer.internal.c.a.ps.core.errors.ArgumentException("The pixels array length must be equal to bounds area.");

        }

        this.setBounds(bounds);
        this.setPixels(com.belvovio.viewer.internal.c.a.ps.internal.binary.ArrayUtils2.copyIntsDup(pixels));

        // Runs last because it reads the bounds and pixels stored just above.
        buildChannels();
    }

    /**
     * Refills slots that already exist and creates missing ones. Every channel it sets shares the
     * layer's bounds object and gets length 8, depth 8 and compression 0, so readChannelBytes
     * later returns its data without decompressing. When the pixels are fully opaque, slot 25 is
     * left as it was.
     */
    private void buildChannels() {
        byte[][] data = splitChannels();

        /* depths 7 and 2 use a single color channel*/
        if (getDepth() == 7 || this
                .getDepth() == 2) {
            // The single channel takes data[0], which is bits 16 to 23 of each pixel.
            ChannelData channel = getChannels()[0];
            if (channel == null) {
                getChannels()[0] = new ChannelData();
                channel = getChannels()[0];
            }
            channel.setBounds(getBounds());
            channel.setLength(8);
            channel.setDepth((short) 8);
            channel.setCompression((byte) 0);
            channel.setData(data[0]);
        } else {
            // Other depths store red, green and blue in slots 0, 1 and 2.
            for (int i = 0; i < 3; i++) {
                ChannelData channel = getChannels()[i];
                if (channel == null) {
                    getChannels()[i] = new ChannelData();
                    channel = getChannels()[i];
                }
                channel.setBounds(getBounds());
                channel.setLength(8);
                channel.setDepth((short) 8);
                channel.setCompression((byte) 0);
                channel.setData(data[i]);
            }
        }

        // Alpha goes to slot 25 only when splitChannels kept it.
        if (data[3] != null) {
            ChannelData channel = getChannels()[25];
            if (channel == null) {
                getChannels()[25] = new ChannelData();
                channel = getChannels()[25];
            }
            channel.setBounds(getBounds());
            channel.setLength(8);
            channel.setDepth((short) 8);
            channel.setCompression((byte) 0);
            channel.setData(data[3]);
        }
    }

    /**
     * Returns four arrays of width × height bytes for red, green, blue and alpha. Pixel 0x80FF4020
     * gives red 0xFF, green 0x40, blue 0x20 and alpha 0x80, and since 0x80 is not 255 the alpha
     * array is kept.
     */
    private byte[][] splitChannels() {
        byte[][] data = new byte[4][];
        for (int i = 0; i < data.length; i++) {
            data[i] = new byte[getBounds().getWidth() * getBounds().getHeight()];
        }

        /* the alpha channel is kept only if some pixel is not fully opaque*/
        boolean hasAlpha = false;

        int[] pixelData = getPixels();
        for (int j = 0; j < pixelData.length; j++) {
            /* sort out colors into separate channels*/
            data[0][j] = (byte) ((pixelData[j] >> 16) & 0xff);
            data[1][j] = (byte) ((pixelData[j] >> 8) & 0xff);
            data[2][j] = (byte) (pixelData[j] & 0xff);
            data[3][j] = (byte) ((pixelData[j] >> 24) & 0xff);
            // Masking with 0xff turns the signed byte back into the range 0 to 255 before the
            // comparison.
            hasAlpha = (((data[3][j]) & 0xff) != 255 || hasAlpha);
        }

        if (!hasAlpha) /* no transparency*/ {
            data[3] = null;
        }

        return data;
    }

    /**
     * Reads a record starting at offset 0: id, size, bounds and slot count, then slots until the
     * offset reaches 8 + size. The constructor's checker image is replaced, since the channels and
     * pixels are set again at the end.
     */
    public static ImageLayer parse(byte[] source, short depth, byte[] indexedColors) {
        ImageLayer result = new ImageLayer();
        result.setDepth(depth);

        int index = 0;
        result.setId(com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes.readInt(source, index));
        index += 4;
        int length = com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes.readInt(source, index);
        index += 4;
        // fin marks the end of the record, because the size counts the bytes that follow the size
        // field.
        int fin = index + length;
        result.setBounds(readBounds(source, index));
        // Called only so that it throws on negative or too large bounds, and the area it returns
        // is not kept.
        areaOf(result.getBounds());
        index += 16;
        /* the channel count is read but not used*/
        com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes.readInt(source, index);
        index += 4;

        com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.EntryIterable<ChannelData> channels =
                new com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.EntryIterable<ChannelData>();
        while (index < fin) {
            // A slot flag that converts to false records an empty slot, and nothing more is read
            // for it.
            boolean hasValue = com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes.toBoolean(
                    com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes.readInt(source,
                            index));
            index += 4;
            if (!hasValue) {
                channels.addItem(null);
                continue;
            }

            // ChannelData.read moves the shared cursor past the channel record, and the new
            // position is copied back into index.
            int[] i = {index};
            channels.addItem(ChannelData.read(source, i));
            index = i[0];
        }

        // The array holds one entry per slot read, and RGB and grayscale decoding look up slot 25,
        // so the data must supply at least 26 slots.
        result.setChannels(channels.toArray(new ChannelData[0]));
        result.setPixels(decodePixels(result.getChannels(), result.getBounds(), depth, indexedColors));

        return result;
    }

    /**
     * Reads top, left, bottom and right as big-endian ints and returns left, top, width and
     * height, so 10, 20, 110, 220 give x 20, y 10, width 200 and height 100.
     */
    static com.belvovio.viewer.internal.drawing7.Rectangle2 readBounds(byte[] source, int index) {
        int top = com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes.readInt(source, index);
        int left = com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes.readInt(source, index + 4);
        int bottom = com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes.readInt(source, index + 8);
        int right = com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes.readInt(source, index + 12);
        return new com.belvovio.viewer.internal.drawing7.Rectangle2(left, top, right - left, bottom - top);
    }

    private static int areaOf(com.belvovio.viewer.internal.drawing7.Rectangle2 bounds) {
        // Multiplies as a long so that a product past Integer.MAX_VALUE is caught rather than
        // wrapping around.
        long area = (long) bounds.getWidth() * bounds.getHeight();
        if (bounds.getWidth() < 0 || bounds.getHeight() < 0 || area > Integer.MAX_VALUE) {
            throw new com.belvovio.viewer.internal.c.a.ps.core.errors.ArgumentException("The layer bounds are out of range.");
        }
        return (int) area;
    }

    /**
     * Writes the edges in the same order that readBounds reads them.
     */
    static void writeBounds(com.belvovio.viewer.internal.drawing7.StreamContainer2 stream, com.belvovio.viewer.internal.drawing7.Rectangle2 bounds) {
        stream.write(com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes.intToBytes(bounds.getTop()));
        stream.write(com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes.intToBytes(bounds.getLeft()));
        stream.write(com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes.intToBytes(bounds.getBottom()));
        stream.write(com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes.intToBytes(bounds.getRight()));
    }

    /**
     * Passes no palette, so it serves depths other than 2.
     */
    protected static int[] decodePixels(ChannelData[] channels, com.belvovio.viewer.internal.drawing7.Rectangle2 bounds, short depth) {
        return decodePixels(channels, bounds, depth, null);
    }

    private static int[] decodePixels(ChannelData[] channels, com.belvovio.viewer.internal.drawing7.Rectangle2 bounds, short depth, byte[] indexedColors) {
        if (depth == 7) {
            return decodeGrayScale(channels, bounds);
        }
        if (depth == 2) {
            return decodeIndexed(channels, bounds, indexedColors);
        }

        return decodeRgb(channels, bounds);
    }

    /**
     * chunkSize, twice the height, is the number of bytes skipped at the start of compressed data
     * before inflating, so height 100 skips 200. Uncompressed data is used from its first byte.
     */
    private static int[] decodeRgb(ChannelData[] channels, com.belvovio.viewer.internal.drawing7.Rectangle2 bounds) {
        int chunkSize = bounds.getHeight() * 2;
        byte[] red = readChannelBytes(channels[0], chunkSize);
        byte[] green = readChannelBytes(channels[1], chunkSize);
        byte[] blue = readChannelBytes(channels[2], chunkSize);
        int area = areaOf(bounds);
        // Color channels shorter than the area are rejected before the pixel loop indexes into
        // them.
        if (red.length < area || green.length < area || blue.length < area) {
            throw new com.belvovio.viewer.internal.c.a.ps.core.errors.ArgumentException("The channel data is shorter than the layer area.");
        }
        /* the alpha channel is stored at index 25; without it every pixel is opaque*/
        byte[] alpha;
        if (channels[25] != null) {
            // Alpha is read with no bytes skipped.
            alpha = readChannelBytes(channels[25], 0);
        } else {
            alpha = new byte[bounds.getWidth() * bounds.getHeight()];
            for (int i = 0; i < alpha.length; i++) {
                alpha[i] = (byte) 255;
            }
        }
        int[] pixels = new int[bounds.getWidth() * bounds.getHeight()];
        for (int i = 0; i < pixels.length; i++) {
            int alf = (int) ((alpha[i]) & 255);
            int r = (int) ((red[i]) & 255);
            int g = (int) ((green[i]) & 255);
            int b = (int) (blue[i] & 255);
            // Packs the pixel as ARGB, so red 0x12, green 0x34 and blue 0x56 with alpha 255 give
            // 0xFF123456.
            pixels[i] = (alf << 24) | (r << 16) | (g << 8) | b;
        }

        return pixels;
    }

    private static int[] decodeGrayScale(ChannelData[] channels, com.belvovio.viewer.internal.drawing7.Rectangle2 bounds) {
        int chunkSize = bounds.getHeight() * 2;
        byte[] grayscale = readChannelBytes(channels[0], chunkSize);
        if (grayscale.length < areaOf(bounds)) {
            throw new com.belvovio.viewer.internal.c.a.ps.core.errors.ArgumentException("The channel data is shorter than the layer area.");
        }

        /* the alpha channel is stored at index 25; without it every pixel is opaque*/
        byte[] alpha;
        if (channels[25] != null) {
            alpha = readChannelBytes(channels[25], 0);
        } else {
            alpha = new byte[bounds.getWidth() * bounds.getHeight()];
            for (int i = 0; i < alpha.length; i++) {
                alpha[i] = (byte) 255;
            }
        }

        int[] pixels = new int[bounds.getWidth() * bounds.getHeight()];
        for (int i = 0; i < pixels.length; i++) {
            int alf = ((alpha[i]) & 255);
            int r = (int) ((grayscale[i]) & 255);
            // The gray value is copied into all three colors, so gray 0x7F with alpha 255 gives
            // 0xFF7F7F7F.
            pixels[i] = (alf << 24) | (r << 16) | (r << 8) | r;
        }

        return pixels;
    }

    /**
     * The palette holds 256 red bytes, then 256 green, then 256 blue, 768 in all. Every result
     * pixel is opaque, and pixels are filled row by row from the index bytes.
     */
    private static int[] decodeIndexed(ChannelData[] channels, com.belvovio.viewer.internal.drawing7.Rectangle2 bounds, byte[] indexedColors) {
        int chunkSize = bounds.getHeight() * 2;
        byte[] indexed = readChannelBytes(channels[0], chunkSize);
        int[] pixels = new int[areaOf(bounds)];

        for (int i = 0; i < bounds.getHeight(); i++) {
            /* scan layer rect and extract data*/
            int rowNumber = i * bounds.getWidth();
            // rowNumber and rowOffset start equal, so the source and the result use the same
            // row-major position.
            int rowOffset = i * bounds.getWidth();
            for (int j = 0; j < bounds.getWidth(); j++) {
                int columnOffset = j;
                int index = indexed[rowOffset + columnOffset];
                // Masking with 0xFF turns the signed byte into 0 to 255, so byte 0x85 becomes 133
                // and is read at palette offsets 133, 389 and 645.
                byte r = (indexedColors[index & 0xFF]);
                byte g = (indexedColors[(index & 0xFF) + 256]);
                byte b = (indexedColors[(index & 0xFF) + 256 + 256]);
                pixels[rowNumber++] = (0xFF << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | b & 0xFF;
            }
        }

        return pixels;
    }

    /**
     * Reads channel bytes, which can be either compressed or not (depending on the "compression" flag).
     */
    private static byte[] readChannelBytes(ChannelData channel, int startFrom) {
        /* a non-zero compression flag means the channel data is compressed*/
        if (((int) ((channel.getCompression()) & 255)) > 0) {
            // A non-zero flag inflates the data with ZipDecompressor, starting startFrom bytes in,
            // into a buffer the size of the channel's bounds area, and the decompressor and then
            // the stream are disposed even when reading throws. A zero flag returns the channel's
            // own data array and ignores startFrom.
            byte[] buffer;
            com.belvovio.viewer.internal.drawing7.StreamContainer2 stream = new com.belvovio.viewer.internal.drawing7.StreamContainer2(new com.belvovio.viewer.internal.c.a.ps.platform.io.ByteArrayStream(channel.getData(), startFrom, channel.getData().length - startFrom), true);
            try {
                com.belvovio.viewer.internal.c.a.ps.internal.compression.ZipDecompressor zip = new com.belvovio.viewer.internal.c.a.ps.internal.compression.ZipDecompressor(stream, stream.getLength());
                try {
                    buffer = new byte[areaOf(channel.getBounds())];
                    zip.read(buffer, 0, buffer.length);
                } finally {
                    if (zip != null) {
                        zip.dispose();
                    }
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }

            return buffer;
        } else {
            return channel.getData();
        }
    }
}
