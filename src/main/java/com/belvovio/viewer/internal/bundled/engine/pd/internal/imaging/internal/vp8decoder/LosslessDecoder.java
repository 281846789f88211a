/*
 * Decodes a lossless, entropy-coded image of 4-byte pixels from one shared bit stream into
 * PredictionWriter buffers, and can also fill the alpha plane of a caller's writer from raw bytes
 * or from such an image. decodeImage reads the size and a chain of at most four transforms, then
 * the main image into transformLayers[0], then undoes the transforms in reverse order. Each
 * transform that carries data decodes its own small sub-image into a fixed transformLayers slot as
 * soon as its type is read, because the inverse steps later read those slots. decodeEntropyImage
 * turns Huffman symbols into literal pixels, backward copies or color-cache hits. The layers, the
 * reader and fields such as metaPrefixBits persist across calls on one instance.
 */
package com.belvovio.viewer.internal.bundled.engine.pd.internal.imaging.internal.vp8decoder;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrayutil.ArrayMath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitstream.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitstream.BitReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitstream.WebPFrameHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p434.PredictionWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p440.Macroblock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteRegionBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.BufferUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.GradientStopComparator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p434.FontSource2;

public class LosslessDecoder {

    /**
     * Number of prefix codes in each group: index 0 carries green, length and cache symbols;
     * indexes 1 to 3 carry red, blue and alpha; index 4 carries distance symbols.
     */
    private static final int HUFFMAN_CODES_PER_META_CODE = 5;

    /**
     * These constants index the code slots of a group. They are also reused as transformLayers
     * slots and as the index of the first buffer in getBuffers(). Inside a pixel the bytes are
     * ordered alpha, red, green, blue at offsets 0 to 3, so green sits at byte offset 2, not 0.
     */
    private static final int GREEN = 0;
    private static final int RED = 1;
    private static final int BLUE = 2;
    private static final int ALPHA = 3;
    private static final int INDEX = 4;

    /**
     * The same reader is handed to every MacroblockInfo in initLayers, so Huffman reads and raw
     * bit reads consume one stream in strict order.
     */
    private BitReader bitReader;

    /**
     * Passed to each PredictionWriter created in initLayers.
     */
    private final MemoryManager imageSource;

    private WebPFrameHeader header;

    /**
     * Slot 0 holds the main image, slot 1 the meta prefix image, slot 2 predictor modes, slot 3
     * cross-color multipliers and slot 4 the color palette, as used by the decode methods below.
     */
    private final MacroblockInfo[] transformLayers = new MacroblockInfo[5];

    /**
     * Set at the start of each decodeImage call, either from the stream or from the header, and
     * then read by the transform and meta prefix readers.
     */
    private int imageWidth;
    private int imageHeight;

    /**
     * metaPrefixWidth is the number of code groups (the largest group index + 1). metaPrefixBits,
     * when positive, is the packed row width that replaces the writer width for the main image
     * after color indexing.
     */
    private int metaPrefixWidth;
    private int metaPrefixBits;

    /**
     * Filled in reading order so the inverse loop can walk it backwards.
     */
    private ModeInfo[] transforms;

    /**
     * Wraps the stream in a new BitReader, then builds the five layers on it.
     */
    public LosslessDecoder(Stream2 input, WebPFrameHeader header, MemoryManager imageSource) {
        this.imageSource = imageSource;
        this.initLayers(new BitReader(input), header);
    }

    /**
     * Builds the layers on an existing reader, so decoding continues from that reader's current
     * position.
     */
    public LosslessDecoder(BitReader reader, WebPFrameHeader header, MemoryManager imageSource) {
        this.imageSource = imageSource;
        this.initLayers(reader, header);
    }

    /**
     * Multiplies two signed bytes and shifts the product arithmetically right by 5. For example 32
     * * 100 = 3200 gives 100, and 64 * -32 = -2048 gives -64; the result is then narrowed back to
     * a byte.
     */
    public static byte multiplyShifted(byte b, byte c) {
        return (byte) (b * c >> 5);
    }

    /**
     * Decodes into the writer that layer 0 already holds.
     */
    public final void decodeImage() {
        decodeImage(null);
    }

    /**
     * A non-null predictor becomes layer 0's writer, so the decoded pixels land in the caller's
     * buffers.
     */
    public final void decodeImage(PredictionWriter predictor) {
        // Without alpha, the size comes from the stream as two 14-bit fields plus one (1 to
        // 16384). The single bit and the 3-bit field are read only to advance the reader. With
        // alpha, no size bits are consumed.
        if (!this.header.getHasAlpha()) {
            imageHeight = this.bitReader.readBitsAsInt(14) + 1;
            imageWidth = this.bitReader.readBitsAsInt(14) + 1;
            this.bitReader.readBit(); // unused
            this.bitReader.readBitsAsInt(3); // version_number
        } else {
            imageHeight = header.getCanvasWidth();
            imageWidth = header.getCanvasHeight();
        }

        // Each 1 bit announces another transform with a 2-bit type; a fifth announcement throws
        // instead of overflowing the array.
        transforms = new ModeInfo[4];
        int transformCount = 0;
        while (this.bitReader.readBit()) {
            if (transformCount >= transforms.length) {
                throw new GradientStopComparator("Error decode image: incorrect transform count");
            }

            transforms[transformCount] = new ModeInfo();
            transforms[transformCount].setMode(this.bitReader.readBitsAsInt(2));

            // Type 2 carries no data and falls to the default. The other types decode their
            // sub-images here because the stream stores them directly after the type bits.
            switch (transforms[transformCount].getMode()) {
                case 0:
                    // Predictor transform.
                    this.decodeImageFrame(transforms[transformCount]);
                    break;
                case 1:
                    // Cross color
                    this.decodeCrossColorTransform(transforms[transformCount]);
                    break;
                case 3:
                    // Color indexing.
                    this.decodeColorIndexTransform();
                    break;
                default:
                    // No action.
                    break;
            }

            transformCount++;
        }

        MacroblockInfo firstLayer = this.transformLayers[0];
        if (predictor != null) {
            firstLayer.setPredictor(predictor);
        }
        // Sizes layer 0 from the image dimensions before any pixel is written.
        firstLayer.predictBlock(imageHeight, imageWidth);

        if (this.header.getHasAlpha()) {
            // A nonzero cols count makes decodeEntropyImage skip its own predictBlock call for
            // layer 0, so the sizing done above stands.
            this.transformLayers[GREEN].setCols(1);
        }

        // The main image is decoded only after all transform sub-images, because those come first
        // in the stream.
        this.decodeEntropyImage(0, imageHeight, imageWidth);

        // Transforms are undone last-read-first. Subtract-green (type 2) only acts here, since it
        // read no sub-image.
        for (int i = transformCount - 1; i >= 0; i--) {
            switch (this.transforms[i].getMode()) {
                case 0:
                    this.inversePredictor();
                    break;
                case 1:
                    this.inverseCrossColor();
                    break;
                case 2:
                    this.inverseSubtractGreen();
                    break;
                case 3:
                    this.inverseColorIndexing();
                    break;
                default:
                    // No action.
                    break;
            }
        }
    }

    /**
     * Reads the 8-bit signature before decoding and returns null on a mismatch; the byte is
     * consumed either way. On success it returns layer 0's writer, which is the caller's writer
     * when one was given.
     */
    public final PredictionWriter decodeNextFrame(PredictionWriter predictor) {
        if (!this.readHeaderSignature()) {
            return null;
        }

        this.decodeImage(predictor);
        return this.transformLayers[0].getPredictor();
    }

    /**
     * Same as above, but decodes into the writer layer 0 already holds.
     */
    public final PredictionWriter decodeNextFrame() {
        if (!this.readHeaderSignature()) {
            return null;
        }

        this.decodeImage(null);
        return this.transformLayers[0].getPredictor();
    }

    /**
     * Fills the alpha plane (buffer index 3) of source. Vertical scale 0 copies raw bytes row by
     * row; 1 decodes a whole image and takes its green bytes; any other value copies nothing. A
     * nonzero horizontal scale then unfilters the plane. Always returns 0.
     */
    public final int applyDecodeTransform(PredictionWriter source) {
        switch (header.getVerticalScale()) {
            case 0:
                ByteBuffer2[] buffers = source.getBuffers();
                int[] strides = source.getStrides();
                int height = source.getHeight();
                int width = source.getWidth();
                for (int i = 0; i < height; i++) {
                    // Reads exactly width bytes per row and writes them at i * stride, so any
                    // stride padding past width is left unchanged.
                    byte[] temp = this.bitReader.readBytes(width);
                    ByteRegionBuffer.copy(temp, 0L, buffers[ALPHA], ((long) i) * strides[ALPHA], temp.length);
                }

                break;
            case 1:
                // Reads a full image from the same stream. Without the header alpha flag it also
                // reads its own size fields first.
                this.decodeImage();
                PredictionWriter predictor = this.transformLayers[GREEN].getPredictor();
                int h = source.getHeight();
                int[] t = source.getStrides();

                ByteBuffer2 temp = predictor.getBuffers()[GREEN];
                int pos2 = 0;
                int row = 0;
                int w = source.getWidth();
                int i = 0;
                while (i < h) {
                    // Adding 2 moves from the pixel start to its green byte; stepping by 4 then
                    // visits the green byte of each following pixel in the row.
                    pos2 = predictor.getOffset(0, i) + 2;
                    row = t[ALPHA] * i;

                    int j = 0;
                    while (j < w) {
                        source.getBuffers()[ALPHA].setByte(row, temp.getByte(pos2));
                        row++;
                        pos2 += 4;
                        j++;
                    }

                    i++;
                }

                break;
        }

        if (header.getHorizontalScale() != 0) {
            this.applyPixelFilter(source);
        }

        return 0;
    }

    /**
     * Undoes filtering of the alpha plane in place. The first row gets a running sum from the left
     * and the first column a running sum from above. Then every interior byte adds its left
     * neighbour (mode 1), its upper neighbour (mode 2), or a gradient (mode 3). All sums wrap
     * modulo 256 through the byte cast. Rows are walked top to bottom and left to right, so each
     * neighbour is already restored when it is used.
     */
    public final void applyPixelFilter(PredictionWriter z) {
        int pos;
        int counter;
        // Starts at offset 1 because offset 0 has no left neighbour; this loop assumes row 0
        // begins at offset 0.
        for (pos = 1, counter = 1; counter < z.getWidth(); pos++, counter++) {
            z.getBuffers()[ALPHA].setByte(pos, (byte) ((z.getBuffers()[ALPHA].getByte(pos) & 0xff) + (z.getBuffers()[ALPHA].getByte(pos - 1) & 0xff)));
        }

        int i = 1;
        // pos steps a whole stride each time, so only the first byte of each row below the first
        // is touched.
        for (pos = z.getStrides()[ALPHA]; i < z.getHeight(); pos += z.getStrides()[ALPHA]) {
            z.getBuffers()[ALPHA].setByte(pos, (byte) ((z.getBuffers()[ALPHA].getByte(pos) & 0xff) + (z.getBuffers()[ALPHA].getByte(pos - z.getStrides()[ALPHA]) & 0xff)));
            i++;
        }

        int j;
        switch (header.getHorizontalScale()) {
            case 1:
                // Starts at column 1 of each row, because column 0 was already restored by the
                // loop above.
                for (j = 1; j < z.getHeight(); ++j) {
                    int tmpn = j * z.getStrides()[ALPHA] + 1;
                    int tmpCounter = 1;
                    while (tmpCounter < z.getWidth()) {
                        z.getBuffers()[ALPHA].setByte(tmpn, (byte) ((z.getBuffers()[ALPHA].getByte(tmpn) & 0xff) + (z.getBuffers()[ALPHA].getByte(tmpn - 1) & 0xff)));
                        ++tmpn;
                        ++tmpCounter;
                    }
                }

                break;
            case 2:
                for (j = 1; j < z.getHeight(); ++j) {
                    for (int tpmCounter = 1, n = j * z.getStrides()[ALPHA] + 1; tpmCounter < z.getWidth(); ++tpmCounter, ++n) {
                        z.getBuffers()[ALPHA].setByte(n, (byte) ((z.getBuffers()[ALPHA].getByte(n) & 0xff) + (z.getBuffers()[ALPHA].getByte(n - z.getStrides()[ALPHA]) & 0xff)));
                    }
                }
                break;
            case 3:
                for (j = 1; j < z.getHeight(); ++j) {
                    for (int tpmCounter = 1, n = j * z.getStrides()[ALPHA] + 1; tpmCounter < z.getWidth(); ++tpmCounter, ++n) {
                        // Left + above - above-left goes through BitConverter2.saturateToByte,
                        // then is added to the current byte. For example, left 200, above 100 and
                        // above-left 50 give 250; with a current value of 10 the byte wraps to 4.
                        z.getBuffers()[ALPHA].setByte(n, (byte) ((z.getBuffers()[ALPHA].getByte(n) & 0xff) + (BitConverter2.saturateToByte((z.getBuffers()[ALPHA].getByte(n - 1) & 0xff) + (z.getBuffers()[ALPHA].getByte(n - z.getStrides()[ALPHA]) & 0xff) - (z.getBuffers()[ALPHA].getByte(n - z.getStrides()[ALPHA] - 1) & 0xff)) & 0xff)));
                    }
                }

                break;
        }
    }

    /**
     * Replaces each pixel's palette index, found in its green byte, with the 4-byte palette entry
     * from layer 4. When several indices were packed into one green byte, they are first unpacked
     * into one index per pixel.
     */
    private void inverseColorIndexing() {
        MacroblockInfo transformLayer = this.transformLayers[0];
        MacroblockInfo indexingLayer = this.transformLayers[INDEX];
        ByteBuffer2 temp = transformLayer.getPredictor().getBuffers()[GREEN];
        ByteBuffer2 temp2 = indexingLayer.getPredictor().getBuffers()[GREEN];
        ByteBuffer2[] tmpBuffers = new ByteBuffer2[]{temp};
        byte[] tmp = BufferUtils.getByteArray(tmpBuffers);
        temp = tmpBuffers[0];
        tmpBuffers = new ByteBuffer2[]{temp2};
        byte[] tmp2 = BufferUtils.getByteArray(tmpBuffers);
        temp2 = tmpBuffers[0];
        PredictionWriter predictor1 = transformLayer.getPredictor();
        PredictionWriter predictor2 = indexingLayer.getPredictor();
        int height1 = predictor1.getHeight();
        int width1 = predictor1.getWidth();
        // A positive size means 1 << size indices share each packed byte, each 8 >> size bits
        // wide. For example, size 2 packs four 2-bit indices per byte.
        if (indexingLayer.getSize() > 0) {
            int bits = 8 >> indexingLayer.getSize();
            int length = transformLayer.getPredictor().getStrides()[GREEN];
            byte[] buffer = new byte[length];
            MemoryStream2 memoryStream = new MemoryStream2(buffer);
            try {
                if (tmp != null) {
                    for (int h = 0; h < height1; h++) {
                        // The row is copied out first because unpacked indices are written to
                        // later pixels of the same row. Writing them in place would overwrite
                        // packed bytes that have not been read yet.
                        System.arraycopy(tmp, transformLayer.getPredictor().getOffset(0, h), buffer, 0, length);
                        memoryStream.seek(0L, 0);
                        BitReader bitReader = new BitReader(memoryStream);
                        // Skips the alpha and red bytes of the first packed pixel, so the next
                        // bits read come from its green byte.
                        bitReader.readBitArray(16); // unused
                        int counter = 0;
                        int w;
                        for (w = 0; w < width1; w++) {
                            tmp[predictor1.getOffset(w, h) + 2] = (byte) bitReader.readBitsAsInt(bits);
                            counter++;
                            if (counter == 1 << indexingLayer.getSize()) {
                                // After one whole green byte has been consumed, skips the blue
                                // byte of this pixel and the alpha and red bytes of the next,
                                // which brings the reader to the next green byte.
                                bitReader.readBitArray(24); // unused
                                counter = 0;
                            }
                        }
                    }
                } else {
                    for (int h = 0; h < height1; h++) {
                        ByteRegionBuffer.copy(temp, transformLayer.getPredictor().getOffset(0, h), buffer, 0L, length);
                        memoryStream.seek(0L, 0);
                        BitReader bitReader = new BitReader(memoryStream);
                        bitReader.readBitArray(16); // unused
                        int counter = 0;
                        int w;
                        for (w = 0; w < width1; w++) {
                            temp.setByte(predictor1.getOffset(w, h) + 2, (byte) bitReader.readBitsAsInt(bits));

                            // Skip on X
                            counter++;

                            if (counter == 1 << indexingLayer.getSize()) {
                                bitReader.readBitArray(24); // unused
                                counter = 0;
                            }
                        }
                    }
                }
            } finally {
                memoryStream.dispose();
            }
        }

        // For larger images the palette is first copied into a local 1024-byte array (256 entries
        // of 4 bytes), so entry n sits at offset n * 4. For example, index 5 reads bytes 20 to 23.
        if (height1 * width1 > 300) {
            byte[] colors = new byte[1024];
            int length = predictor2.getWidth() * 4;
            if (tmp2 != null) {
                System.arraycopy(tmp2, 0, colors, 0, length);
            } else {
                ByteRegionBuffer.copy(temp2, 0L, colors, 0L, length);
            }

            int w;
            if (tmp != null) {
                for (int h = 0; h < height1; h++) {
                    for (w = 0; w < width1; w++) {
                        int elem = predictor1.getOffset(w, h);
                        BitConverter2.copyInt32(tmp, colors, elem, (temp.getByte(elem + 2) & 0xff) * 4);
                    }
                }
            } else {
                for (int h = 0; h < height1; h++) {
                    for (w = 0; w < width1; w++) {
                        int elem = predictor1.getOffset(w, h);
                        ByteRegionBuffer.copy(colors, (temp.getByte(elem + 2) & 0xffL) * 4L, temp, elem, 4L);
                    }
                }
            }
        } else if (tmp != null && tmp2 != null) {
            for (int h = 0; h < height1; h++) {
                for (int w = 0; w < width1; w++) {
                    int elem = predictor1.getOffset(w, h);
                    BitConverter2.copyInt32(tmp, tmp2, elem, predictor2.getOffset(tmp[elem + 2] & 0xff, 0));
                }
            }
        } else {
            for (int h = 0; h < height1; h++) {
                for (int w = 0; w < width1; w++) {
                    int elem = predictor1.getOffset(w, h);
                    ByteRegionBuffer.copy(temp2, predictor2.getOffset(temp.getByte(elem + 2) & 0xff, 0), temp, elem, 4L);
                }
            }
        }
    }

    /**
     * Restores red and blue from green using the multipliers of the block that covers each pixel,
     * found at (w >> size, h >> size) in layer 3. Red is updated first, so the blue term uses the
     * restored red value. Both branches do the same math, one on a direct array and one through
     * the buffer API.
     */
    private void inverseCrossColor() {
        MacroblockInfo transformLayer = this.transformLayers[0];
        MacroblockInfo crossColor = this.transformLayers[ALPHA];
        byte[] elem = new byte[4];
        byte[] pixel = new byte[4];
        ByteBuffer2 temp = transformLayer.getPredictor().getBuffers()[GREEN];
        ByteBuffer2 temp2 = crossColor.getPredictor().getBuffers()[GREEN];
        byte[] tmp = BufferUtils.getByteArray(new ByteBuffer2[]{temp});
        byte[] tmp2 = BufferUtils.getByteArray(new ByteBuffer2[]{temp2});
        int height = transformLayer.getPredictor().getHeight();
        int width = transformLayer.getPredictor().getWidth();
        if (tmp != null && tmp2 != null) {
            for (int h = 0; h < height; h++) {
                for (int w = 0; w < width; w++) {
                    int x = w >> crossColor.getSize();
                    int y = h >> crossColor.getSize();
                    loadPixel(crossColor.getPredictor(), tmp2, x, y, elem);
                    loadPixel(transformLayer.getPredictor(), tmp, w, h, pixel);
                    // The added term is the block entry's byte 3 times green, scaled by
                    // multiplyShifted, then wrapped modulo 256.
                    pixel[1] = (byte) ((pixel[1] & 0xff) + (multiplyShifted(elem[3], pixel[2]) & 0xff));
                    // Blue adds the block entry's byte 2 times green plus its byte 1 times the
                    // just-updated red.
                    pixel[3] = (byte) ((pixel[3] & 0xff) + ((byte) (multiplyShifted(elem[2], pixel[2]) + multiplyShifted(elem[1], pixel[1])) & 0xff));
                    copyPixelToArray(transformLayer.getPredictor(), tmp, w, h, pixel);
                }
            }
        } else {
            for (int h = 0; h < height; h++) {
                for (int w = 0; w < width; w++) {
                    int x = w >> crossColor.getSize();
                    int y = h >> crossColor.getSize();
                    loadPixel(crossColor.getPredictor(), x, y, elem);
                    loadPixel(transformLayer.getPredictor(), w, h, pixel);
                    pixel[1] = (byte) ((pixel[1] & 0xff) + (multiplyShifted(elem[3], pixel[2]) & 0xff));
                    pixel[3] = (byte) ((pixel[3] & 0xff) + ((byte) (multiplyShifted(elem[2], pixel[2]) + multiplyShifted(elem[1], pixel[1])) & 0xff));
                    writePixel(transformLayer.getPredictor(), w, h, pixel);
                }
            }
        }
    }

    /**
     * Adds each pixel's prediction in raster order, so the left and upper neighbours are already
     * restored when they are used. The mode comes from the green byte of the covering block in
     * layer 2, except on the edges: the top-left pixel uses mode 0, the rest of the left column
     * uses mode 2 (top), and the rest of the top row uses mode 1 (left).
     */
    private void inversePredictor() {
        MacroblockInfo transformLayer = this.transformLayers[0];
        MacroblockInfo predictorLayer = this.transformLayers[BLUE];
        ByteBuffer2 temp = transformLayer.getPredictor().getBuffers()[GREEN];
        byte[] tmp = BufferUtils.getByteArray(new ByteBuffer2[]{temp});
        int height = transformLayer.getPredictor().getHeight();
        int width = transformLayer.getPredictor().getWidth();
        if (tmp != null) {
            for (int h = 0; h < height; h++) {
                for (int w = 0; w < width; w++) {
                    int x = w >> predictorLayer.getSize();
                    int y = h >> predictorLayer.getSize();
                    int mode = readChannel(predictorLayer.getPredictor(), x, y, 2);
                    if (w == 0) {
                        mode = h == 0 ? 0 : 2;
                    } else if (h == 0) {
                        mode = 1;
                    }

                    // A green byte can hold 14 and 15, which have no predictor, so those values
                    // throw.
                    if (mode > 13) {
                        throw new GradientStopComparator("Error apply predictor transform: incorrect mode");
                    }

                    applyPredictorWith(transformLayer.getPredictor(), tmp, mode, w, h);
                }
            }
        } else {
            for (int h = 0; h < height; h++) {
                for (int w = 0; w < width; w++) {
                    int x = w >> predictorLayer.getSize();
                    int y = h >> predictorLayer.getSize();
                    int mode = readChannel(predictorLayer.getPredictor(), x, y, 2);
                    if (w == 0) {
                        mode = h == 0 ? 0 : 2;
                    } else if (h == 0) {
                        mode = 1;
                    }

                    if (mode > 13) {
                        throw new GradientStopComparator("Error apply predictor transform: incorrect mode");
                    }

                    applyPredictor(transformLayer.getPredictor(), mode, w, h);
                }
            }
        }
    }

    /**
     * Adds green (byte 2) to red (byte 1) and to blue (byte 3), wrapping modulo 256. For example,
     * green 200 and red 100 give 300, which becomes red 44.
     */
    private void inverseSubtractGreen() {
        MacroblockInfo transformLayer = this.transformLayers[0];
        ByteBuffer2 temp = transformLayer.getPredictor().getBuffers()[GREEN];
        for (int h = 0; h < transformLayer.getPredictor().getHeight(); h++) {
            for (int w = 0; w < transformLayer.getPredictor().getWidth(); w++) {
                int elem = transformLayer.getPredictor().getOffset(w, h);
                byte b = temp.getByte(elem + 2);
                temp.setByte(elem + 1, (byte) ((temp.getByte(elem + 1) & 0xff) + (b & 0xff)));
                temp.setByte(elem + 3, (byte) ((temp.getByte(elem + 3) & 0xff) + (b & 0xff)));
            }
        }
    }


    /**
     * Unsigned floor average, because + binds tighter than >>. For example, 255 and 0 give 127.
     */
    private static byte averageBytes(byte a, byte b) {
        return (byte) ((a & 0xFF) + (b & 0xFF) >> 1);
    }

    private static void averagePixels(byte[] a, byte[] b, byte[] result) {
        for (int i = 0; i < 4; i++) {
            result[i] = averageBytes(a[i], b[i]);
        }
    }

    /**
     * Consumes 8 bits and compares them with 47.
     */
    private boolean readHeaderSignature() {
        return this.bitReader.readBitsAsInt(8) == 47;
    }

    /**
     * Passes a + b - c to ArrayMath.clampToByte. For example, 10 + 20 - 50 is -20 before clamping.
     */
    private static byte clampedGradient(int a, int b, int c) {
        return ArrayMath.clampToByte((double) a + b - c);
    }

    /**
     * Integer division truncates toward zero. For example, current 100 and topLeft 103 give 100 +
     * (-3 / 2) = 100 - 1 = 99 before clamping.
     */
    private static byte clampHalfDifference(int current, int topLeft) {
        return ArrayMath.clampToByte((double) (current + (current - topLeft) / 2));
    }

    private static void setCacheEntry(MacroblockInfo transformLayer, int color) {
        // The product keeps its low 32 bits, and the shift by 32 - segment leaves its top segment
        // bits. The index therefore always falls within the 1 << segment entries allocated in
        // decodeEntropyImage, since segment is 1 to 11.
        long i = (0xffffffffL & (0x1e35a7bdL * (long) color)) >> 32 - transformLayer.getSegment();
        transformLayer.getCoefficients()[(int) i] = color;
    }

    /**
     * Reads the color cache setting, the optional meta prefix image (only for layer 0) and the
     * code groups, then decodes pixels in raster order into the given layer. Returns 0 both when
     * the pixels finish and when it stops early on a cache index out of range.
     */
    private int decodeEntropyImage(int transformLayerId, int height, int width) {
        MacroblockInfo transformLayer = this.transformLayers[transformLayerId];
        transformLayer.setStride(transformLayerId);

        if (transformLayerId != 0 || transformLayer.getCols() == 0) {
            transformLayer.predictBlock(height, width);
        }

        // A 4-bit cache size outside 1 to 11 throws; a 0 flag leaves segment 0, which turns every
        // cache step off.
        if (this.bitReader.readBit()) {
            transformLayer.setSegment(this.bitReader.readBitsAsInt(4));
            if (transformLayer.getSegment() < 1 || transformLayer.getSegment() > 11) {
                throw new GradientStopComparator("Error decode entropy coded image: incorrect cache");
            }

            transformLayer.setCoefficients(new int[1 << transformLayer.getSegment()]);
        } else {
            transformLayer.setSegment(0);
        }

        transformLayer.setRows(1);
        // The short-circuit means sub-images never consume this flag bit.
        if (transformLayerId == 0 && this.bitReader.readBit()) {
            this.decodeMetaPrefixCodes();
            transformLayer.setRows(this.metaPrefixWidth);
        }

        // One group of five codes per row of blocks: 1 without a meta prefix image, otherwise
        // metaPrefixWidth groups.
        transformLayer.allocateBlocks(HUFFMAN_CODES_PER_META_CODE);
        for (int br = 0; br < transformLayer.getRows(); br++) {
            Macroblock[] groupst = transformLayer.getBlocks()[br];

            for (int j = 0; j < HUFFMAN_CODES_PER_META_CODE; j++) {
                // The green alphabet also carries the cache symbols, so it grows by the cache
                // size.
                int alphabetSize = TableConstants.CAT_BASE[j];
                if (j == GREEN && transformLayer.getSegment() > 0) {
                    alphabetSize += 1 << transformLayer.getSegment();
                }

                // A 1 bit calls decode() on that code; a 0 bit calls init() with the computed
                // alphabet size instead.
                if (this.bitReader.readBit()) {
                    groupst[j].decode();
                } else {
                    groupst[j].init(alphabetSize);
                }
            }
        }

        // width2 is the row width for the raster walk. After color indexing with packing, the main
        // image uses the packed width instead.
        int width2 = transformLayer.getPredictor().getWidth();
        if (transformLayerId == 0 && this.metaPrefixBits > 0) {
            width2 = this.metaPrefixBits;
        }

        byte[] elem = new byte[4];
        byte[] pixel = new byte[4];
        int x = 0;
        int y = 0;
        ByteBuffer2 temp = transformLayer.getPredictor().getBuffers()[GREEN];
        ByteBuffer2[] tmp = new ByteBuffer2[]{temp};
        // When a direct array is available, writes go straight to it; otherwise tmp2 is null and
        // writes go through the buffer API.
        byte[] tmp2 = BufferUtils.getByteArray(tmp);
        temp = tmp[0];
        while (y < transformLayer.getPredictor().getHeight()) {
            // The group can change per pixel when a meta prefix image maps blocks to groups.
            Macroblock[] gr = this.getPrefixGroup(transformLayer, x, y);
            int index = gr[GREEN].getValue();

            // Green is read first, and its value decides which other codes are read. The channel
            // reads happen in stream order, so their order cannot change.
            if (index < 256) {
                // Literal pixel.
                pixel[2] = (byte) index;
                pixel[1] = (byte) gr[RED].getValue();
                pixel[3] = (byte) gr[BLUE].getValue();
                pixel[0] = (byte) gr[ALPHA].getValue();

                writePixelOrBytes(transformLayer.getPredictor(), tmp2, x, y, pixel);

                if (transformLayer.getSegment() != 0) {
                    setCacheEntry(transformLayer, BitConverter2.toInt32(pixel));
                }

                x++;
                if (x == width2) {
                    x = 0;
                    y++;
                }

                continue;
            }

            // Symbols 256 to 279 start a backward copy. The first four give lengths 1 to 4; the
            // rest add extra bits. For example, symbol 262 gives index 6, extraBits 2 and offset 2
            // << 2 = 8, so the length is 9 to 12.
            if (index < 280) {
                // LZ77 Decoder
                int length;

                index -= 256;
                if (index < 4) {
                    length = index + 1;
                } else {
                    int extraBits = (index - 2) >> 1;
                    int offset = (2 + (index & 1)) << extraBits;
                    length = offset + this.bitReader.readBitsAsInt(extraBits) + 1;
                }

                int pos = gr[INDEX].getValue();

                // Distance symbols use the same prefix scheme, and any value above 39 throws. For
                // example, symbol 5 gives extraBits 1 and offset 3 << 1 = 6, so the distance is 7
                // or 8.
                if (pos > 39) {
                    throw new GradientStopComparator("Error decode entropy coded image: incorrect prefix code");
                }

                if (pos < 4) {
                    pos = pos + 1;
                } else {
                    int extraBits = (pos - 2) >> 1;
                    int offset = (2 + (pos & 1)) << extraBits;
                    pos = offset + this.bitReader.readBitsAsInt(extraBits) + 1;
                }

                // Distances up to 120 are looked up in FontSource2.objectTable as an (xi, yi) pair
                // and become xi + yi * width2, at least 1. For example, xi 3 and yi 1 in a row of
                // 10 give 13. Larger distances are plain counts minus 120.
                if (pos <= 120) {
                    int xi = FontSource2.objectTable[pos - 1][0];
                    int yi = FontSource2.objectTable[pos - 1][1];
                    pos = ArrayMath.max(1, xi + yi * width2);
                } else {
                    pos -= 120;
                }

                // Converts the linear distance to a position in width2-wide rows. For example,
                // with x 2, width2 10 and pos 25: remaining is 23, two whole rows come off leaving
                // 3, so backwardX is 7, three rows up.
                int backwardX = x;
                int backwardY = y;
                int remaining;

                if (pos <= x) {
                    backwardX -= pos;
                    remaining = 0;
                } else {
                    backwardX = 0;
                    remaining = pos - x;
                }

                // Step back whole rows for the part of the distance beyond the current row.
                while (remaining >= width2) {
                    backwardY--;
                    remaining -= width2;
                }

                if (remaining > 0) {
                    backwardX = width2 - remaining;
                    backwardY--;
                }

                // A distance reaching before the first pixel is clamped to row 0 and column 0
                // instead of producing a negative position.
                backwardX = ArrayMath.max(0, backwardX);
                backwardY = ArrayMath.max(0, backwardY);

                // Copies one pixel at a time, so a distance shorter than the length repeats pixels
                // this same copy has just written. Both positions wrap at width2, and the copy
                // stops early if either reaches the bottom row.
                for (int i = 0; i < length; i++) {
                    // With a cache active, each copied pixel must also enter the cache, so the
                    // copy goes through a 4-byte temporary.
                    if (transformLayer.getSegment() != 0) {
                        copyPixel(transformLayer.getPredictor(), tmp2, backwardX, backwardY, elem);
                        writePixelOrBytes(transformLayer.getPredictor(), tmp2, x, y, elem);
                        setCacheEntry(transformLayer, BitConverter2.toInt32(elem));
                    } else if (tmp2 != null) {
                        BitConverter2.copyInt32(tmp2, tmp2, transformLayer.getPredictor().getOffset(x, y), transformLayer.getPredictor().getOffset(backwardX, backwardY));
                    } else {
                        ByteRegionBuffer.copy(temp, transformLayer.getPredictor().getOffset(backwardX, backwardY), temp, transformLayer.getPredictor().getOffset(x, y), 4L);
                    }

                    x++;
                    backwardX++;

                    if (x == width2) {
                        x = 0;
                        y++;
                    }

                    if (backwardX == width2) {
                        backwardX = 0;
                        backwardY++;
                    }

                    if (y == transformLayer.getPredictor().getHeight() || backwardY == transformLayer.getPredictor().getHeight()) {
                        break;
                    }
                }
            } else {
                // Cache
                index -= 280;
                if (transformLayer.getSegment() == 0) {
                    throw new GradientStopComparator("Error decode entropy coded image: color cache not found");
                }

                if (index >= (1 << transformLayer.getSegment())) {
                    return 0;
                }

                BitConverter2.assignInt32(pixel, transformLayer.getCoefficients()[index]);
                writePixelOrBytes(transformLayer.getPredictor(), tmp2, x, y, pixel);


                x++;
                if (x == width2) {
                    x = 0;
                    y++;
                }
            }
        }

        return 0;
    }

    /**
     * Reads a block size of 2 to 9 bits, decodes the group-index image into layer 1 at the
     * block-rounded dimensions, and records the size so getPrefixGroup can map pixels to blocks.
     * The group count is then the largest index + 1.
     */
    private int decodeMetaPrefixCodes() {
        int width2 = this.imageHeight;
        if (metaPrefixBits > 0) {
            width2 = metaPrefixBits;
        }

        int sizeBits = this.bitReader.readBitsAsInt(3) + 2;
        int width = ArrayMath.alignUp(width2, 1 << sizeBits) >> sizeBits;
        int height = ArrayMath.alignUp(imageWidth, 1 << sizeBits) >> sizeBits;
        int result = decodeEntropyImage(1, width, height);

        if (result < 0) {
            return result;
        }

        MacroblockInfo transformLayer = this.transformLayers[RED];
        transformLayer.setSize(sizeBits);
        int maxBits = 0;

        for (int h = 0; h < transformLayer.getPredictor().getHeight(); h++) {
            for (int w = 0; w < transformLayer.getPredictor().getWidth(); w++) {
                // Group index = red << 8 | green of each block entry, so up to 65536 groups can be
                // addressed.
                int elem = (readChannel(transformLayer.getPredictor(), w, h, 1) << 8) | readChannel(transformLayer.getPredictor(), w, h, 2);
                maxBits = ArrayMath.max(maxBits, elem);
            }
        }

        metaPrefixWidth = maxBits + 1;
        return 0;
    }

    /**
     * Picks the code group for (x, y). Without a meta prefix size, group 0 is used; an index
     * beyond the allocated groups throws.
     */
    private Macroblock[] getPrefixGroup(MacroblockInfo transformLayer, int x, int y) {
        MacroblockInfo prefix_image = this.transformLayers[RED];
        int index = 0;
        if (prefix_image.getSize() > 0) {
            int p_x = x >> prefix_image.getSize();
            int p_y = y >> prefix_image.getSize();
            index = (readChannel(prefix_image.getPredictor(), p_x, p_y, 1) << 8) | readChannel(prefix_image.getPredictor(), p_x, p_y, 2);
        }

        if (index >= transformLayer.getBlocks().length) {
            throw new GradientStopComparator("Error decode entropy coded image: incorrect prefix group");
        }

        Macroblock[] result = transformLayer.getBlocks()[index];
        return result;
    }

    /**
     * A negative offset from getOffset produces an all-zero pixel instead of a read.
     */
    private static void loadPixel(PredictionWriter predictor, int x, int y, byte[] pixel) {
        int elem = predictor.getOffset(x, y);

        if (elem < 0) {
            for (int i = 0; i < 4; i++) {
                pixel[i] = 0;
            }
        } else {
            ByteBuffer2 buf = predictor.getBuffers()[GREEN];
            for (int i = 0; i < 4; i++) {
                pixel[i] = buf.getByte(elem + i);
            }
        }
    }

    /**
     * Same as above, but reads from a direct array.
     */
    private static void loadPixel(PredictionWriter predictor, byte[] source, int x, int y, byte[] pixel) {
        int elem = predictor.getOffset(x, y);

        if (elem < 0) {
            for (int i = 0; i < 4; i++) {
                pixel[i] = 0;
            }
        } else {
            System.arraycopy(source, elem, pixel, 0, 4);
        }
    }

    /**
     * Returns a fresh array each call, so the caller can change it without touching the image; it
     * stays all zero for a negative offset.
     */
    private static byte[] fetchPixel(PredictionWriter predictor, int x, int y) {
        byte[] pixel = new byte[4];
        int elem = predictor.getOffset(x, y);

        if (elem < 0) {
            return pixel;
        }

        for (int i = 0; i < 4; i++) {
            pixel[i] = predictor.getBuffers()[GREEN].getByte(elem + i);
        }

        return pixel;
    }

    /**
     * Array version of fetchPixel with the same zero fallback.
     */
    private static byte[] fetchPixelFrom(PredictionWriter predictor, byte[] source, int x, int y) {
        byte[] pixel = new byte[4];
        int elem = predictor.getOffset(x, y);

        if (elem < 0) {
            return pixel;
        }

        System.arraycopy(source, elem, pixel, 0, 4);
        return pixel;
    }

    /**
     * Reads a pixel into pixel from the array when one is given, otherwise from the buffer, and
     * gives zeros for a negative offset.
     */
    private static void copyPixel(PredictionWriter predictor, byte[] source, int x, int y, byte[] pixel) {
        int elem = predictor.getOffset(x, y);
        if (elem < 0) {
            for (int i = 0; i < 4; i++) {
                pixel[i] = 0;
            }
        } else if (source != null) {
            System.arraycopy(source, elem, pixel, 0, 4);
        } else {
            for (int i = 0; i < 4; i++) {
                pixel[i] = predictor.getBuffers()[GREEN].getByte(elem + i);
            }
        }
    }

    /**
     * Returns one unsigned byte of a pixel. The negative check applies to offset + channel, not to
     * the offset alone.
     */
    private static int readChannel(PredictionWriter predictor, int x, int y, int channel) {
        int elem = predictor.getOffset(x, y) + channel;

        if (elem < 0) {
            return 0;
        }

        return (predictor.getBuffers()[GREEN].getByte(elem) & 0xff);
    }

    /**
     * Fills pixel from already-restored neighbours by mode 0 to 13. Any other mode leaves pixel
     * unchanged, which is all zero when the caller passes a new array.
     */
    private static void predictPixel(int predictor, byte[] pixel, byte[] left, byte[] top_left, byte[] top, byte[] top_right) {
        switch (predictor) {
            case 0:
                // ARGB -> 0xFF000000.
                pixel[0] = (byte) 0xFF;
                pixel[1] = 0;
                pixel[2] = 0;
                pixel[3] = 0;
                break;
            case 1:
                // Left.
                BitConverter2.assignInt32(pixel, left);
                break;
            case 2:
                // Top.
                BitConverter2.assignInt32(pixel, top);
                break;
            case 3:
                // Top Right.
                BitConverter2.assignInt32(pixel, top_right);
                break;
            case 4:
                // Top Left.
                BitConverter2.assignInt32(pixel, top_left);
                break;
            case 5:
                // Average2(Average2(left, top_right), top).
                pixel[0] = averageBytes(averageBytes(left[0], top_right[0]), top[0]);
                pixel[1] = averageBytes(averageBytes(left[1], top_right[1]), top[1]);
                pixel[2] = averageBytes(averageBytes(left[2], top_right[2]), top[2]);
                pixel[3] = averageBytes(averageBytes(left[3], top_right[3]), top[3]);
                break;
            case 6:
                // Average2(left, top_left)
                averagePixels(left, top_left, pixel);
                break;
            case 7:
                // Average2(left, top)
                averagePixels(left, top, pixel);
                break;
            case 8:
                // Average2(top_left, top)
                averagePixels(top_left, top, pixel);
                break;
            case 9:
                // Average2(top, top_right)
                averagePixels(top, top_right, pixel);
                break;
            case 10:
                // Average2(Average2(left, top_left), Average2(top, top_right)).
                pixel[0] = averageBytes(averageBytes(left[0], top_left[0]), averageBytes(top[0], top_right[0]));
                pixel[1] = averageBytes(averageBytes(left[1], top_left[1]), averageBytes(top[1], top_right[1]));
                pixel[2] = averageBytes(averageBytes(left[2], top_left[2]), averageBytes(top[2], top_right[2]));
                pixel[3] = averageBytes(averageBytes(left[3], top_left[3]), averageBytes(top[3], top_right[3]));
                break;
            case 11:
                // Select.
                BitConverter2.assignInt32(pixel, selectPixel(left, top, top_left));
                // selectPixel returns one of its input arrays, so assignInt32 is what puts a
                // separate copy into pixel.
                break;
            case 12:
                // ClampAddSubtractFull.
                pixel[0] = clampedGradient(left[0] & 0xff, top[0] & 0xff, top_left[0] & 0xff);
                pixel[1] = clampedGradient(left[1] & 0xff, top[1] & 0xff, top_left[1] & 0xff);
                pixel[2] = clampedGradient(left[2] & 0xff, top[2] & 0xff, top_left[2] & 0xff);
                pixel[3] = clampedGradient(left[3] & 0xff, top[3] & 0xff, top_left[3] & 0xff);
                break;
            case 13:
                // ClampAddSubtractHalf.
                pixel[0] = clampHalfDifference(averageBytes(left[0], top[0]) & 0xff, top_left[0] & 0xff);
                pixel[1] = clampHalfDifference(averageBytes(left[1], top[1]) & 0xff, top_left[1] & 0xff);
                pixel[2] = clampHalfDifference(averageBytes(left[2], top[2]) & 0xff, top_left[2] & 0xff);
                pixel[3] = clampHalfDifference(averageBytes(left[3], top[3]) & 0xff, top_left[3] & 0xff);
                break;
        }
    }

    /**
     * Neighbours outside the image come back as zeros through fetchPixel. In the last column the
     * upper-right neighbour is replaced by the first pixel of the current row. The prediction is
     * added byte by byte modulo 256 and written back.
     */
    private static void applyPredictor(PredictionWriter predictor, int mode, int w, int h) {
        byte[] left = fetchPixel(predictor, w - 1, h);
        byte[] top_left = fetchPixel(predictor, w - 1, h - 1);
        byte[] top = fetchPixel(predictor, w, h - 1);
        byte[] top_right;

        if (w == predictor.getWidth() - 1) {
            top_right = fetchPixel(predictor, 0, h);
        } else {
            top_right = fetchPixel(predictor, w + 1, h - 1);
        }

        byte[] pixel = new byte[4];
        predictPixel(mode, pixel, left, top_left, top, top_right);

        byte[] current = fetchPixel(predictor, w, h);
        // Add the Predictor to the Actual Pixel.
        current[0] = (byte) ((current[0] & 0xFF) + (pixel[0] & 0xFF));
        current[1] = (byte) ((current[1] & 0xFF) + (pixel[1] & 0xFF));
        current[2] = (byte) ((current[2] & 0xFF) + (pixel[2] & 0xFF));
        current[3] = (byte) ((current[3] & 0xFF) + (pixel[3] & 0xFF));
        writePixel(predictor, w, h, current);
    }

    /**
     * Same as applyPredictor, but reads and writes a direct array.
     */
    private static void applyPredictorWith(PredictionWriter predictor, byte[] source, int mode, int w, int h) {
        byte[] left = fetchPixelFrom(predictor, source, w - 1, h);
        byte[] top_left = fetchPixelFrom(predictor, source, w - 1, h - 1);
        byte[] top = fetchPixelFrom(predictor, source, w, h - 1);
        byte[] top_right;

        if (w == predictor.getWidth() - 1) {
            top_right = fetchPixelFrom(predictor, source, 0, h);
        } else {
            top_right = fetchPixelFrom(predictor, source, w + 1, h - 1);
        }

        byte[] pixel = new byte[4];
        predictPixel(mode, pixel, left, top_left, top, top_right);

        byte[] current = fetchPixelFrom(predictor, source, w, h);
        // Add the Predictor to the Actual Pixel.
        current[0] = (byte) ((current[0] & 0xFF) + (pixel[0] & 0xFF));
        current[1] = (byte) ((current[1] & 0xFF) + (pixel[1] & 0xFF));
        current[2] = (byte) ((current[2] & 0xFF) + (pixel[2] & 0xFF));
        current[3] = (byte) ((current[3] & 0xFF) + (pixel[3] & 0xFF));
        copyPixelToArray(predictor, source, w, h, current);
    }

    /**
     * Decodes the multiplier image into layer 3 at block-rounded dimensions, and stores the block
     * bits as the layer size so the inverse can map pixels with >> size.
     */
    private void decodeCrossColorTransform(ModeInfo transform) {
        this.readTransformBits(transform);
        this.decodeEntropyImage(ALPHA, transform.getPartition(), transform.getSkip());
        MacroblockInfo crossColorLayer = this.transformLayers[ALPHA];
        crossColorLayer.setSize(transform.getRefFrame());
    }

    /**
     * The palette holds 1 to 256 colors. Up to 2 colors pack 8 indices per byte (bits 3), up to 4
     * pack 4 (bits 2), up to 16 pack 2 (bits 1), and more colors pack none.
     */
    private void decodeColorIndexTransform() {
        int colorCount = this.bitReader.readBitsAsInt(8) + 1;
        int bits;
        if (colorCount <= 2) {
            bits = 3;
        } else if (colorCount <= 4) {
            bits = 2;
        } else if (colorCount <= 16) {
            bits = 1;
        } else {
            bits = 0;
        }

        // The palette is decoded like any entropy image, sized by colorCount and 1.
        this.decodeEntropyImage(INDEX, colorCount, 1);
        MacroblockInfo indexing = this.transformLayers[INDEX];
        indexing.setSize(bits);
        if (bits > 0) {
            // Rounds the field up to whole packed bytes. For example, 10 with bits 2 gives (10 +
            // 3) >> 2 = 3.
            this.metaPrefixBits = (this.imageHeight + ((1 << bits) - 1)) >> bits;
        }

        int width = indexing.getPredictor().getWidth();
        ByteBuffer2 temp = indexing.getPredictor().getBuffers()[GREEN];
        // Each byte adds the byte 4 earlier, turning stored per-channel differences into absolute
        // palette entries. For example, bytes 10 and 5 of the same channel become 10 and 15.
        for (int h = 4; h < width * 4; h++) {
            temp.setByte(h, (byte) ((temp.getByte(h) & 0xFF) + (temp.getByte(h - 4) & 0xFF)));
        }
    }

    /**
     * Decodes the per-block mode image into layer 2 and stores the block bits as that layer's
     * size.
     */
    private void decodeImageFrame(ModeInfo imageFrame) {
        this.readTransformBits(imageFrame);
        this.decodeEntropyImage(BLUE, imageFrame.getPartition(), imageFrame.getSkip());
        MacroblockInfo predictorLayer = this.transformLayers[BLUE];
        predictorLayer.setSize(imageFrame.getRefFrame());
    }

    private void readTransformBits(ModeInfo imageFrame) {
        // Read the block size bits.
        imageFrame.setRefFrame(this.bitReader.readBitsAsInt(3) + 2);

        int size = 1 << imageFrame.getRefFrame();
        // Partition and skip hold the image dimensions aligned up to the block size and shifted
        // down by the block bits. They size the sub-image passed to decodeEntropyImage.
        imageFrame.setPartition(ArrayMath.alignUp(imageHeight, size) >> imageFrame.getRefFrame());
        imageFrame.setSkip(ArrayMath.alignUp(imageWidth, size) >> imageFrame.getRefFrame());
    }

    /**
     * Forms the gradient estimate left + top - top-left per channel, then compares its summed
     * distance to left with its summed distance to top. For example, on one channel with left 10,
     * top 50 and top-left 40, the estimate is 20 and the distances are 10 and 30, so left wins.
     * Ties return top.
     */
    private static byte[] selectPixel(byte[] left, byte[] top, byte[] top_left) {
        int p_a = (left[0] & 0xff) + ((top[0] & 0xff) - (top_left[0] & 0xff));
        int p_r = (left[1] & 0xff) + ((top[1] & 0xff) - (top_left[1] & 0xff));
        int p_g = (left[2] & 0xff) + ((top[2] & 0xff) - (top_left[2] & 0xff));
        int p_b = (left[3] & 0xff) + ((top[3] & 0xff) - (top_left[3] & 0xff));

        int pa_t_la = MathHelper.abs(p_a - (left[0] & 0xff));
        int pr_t_la = MathHelper.abs(p_r - (left[1] & 0xff));
        int pg_t_la = MathHelper.abs(p_g - (left[2] & 0xff));
        int pb_t_la = MathHelper.abs(p_b - (left[3] & 0xff));

        int pa_la_tl = MathHelper.abs(p_a - (top[0] & 0xff));
        int pr_la_tl = MathHelper.abs(p_r - (top[1] & 0xff));
        int pg_la_tl = MathHelper.abs(p_g - (top[2] & 0xff));
        int pb_la_tl = MathHelper.abs(p_b - (top[3] & 0xff));

        if ((pa_t_la + pr_t_la + pg_t_la + pb_t_la) < (pa_la_tl + pr_la_tl + pg_la_tl + pb_la_tl)) {
            return left;
        }

        return top;
    }

    /**
     * Unlike the loaders, this does not check for a negative offset.
     */
    private static void writePixel(PredictionWriter predictor, int x, int y, byte[] pixel) {
        int elem = predictor.getOffset(x, y);
        ByteBuffer2 temp = predictor.getBuffers()[GREEN];
        for (int i = 0; i < 4; i++) {
            temp.setByte(elem + i, pixel[i]);
        }
    }

    /**
     * Writes the four bytes at the pixel's offset in a direct array.
     */
    private static void copyPixelToArray(PredictionWriter predictor, byte[] destination, int x, int y, byte[] pixel) {
        int elem = predictor.getOffset(x, y);
        System.arraycopy(pixel, 0, destination, elem, 4);
    }

    /**
     * Writes into the direct array when there is one, otherwise through the first buffer, matching
     * how decodeEntropyImage chose tmp2.
     */
    private static void writePixelOrBytes(PredictionWriter predictor, byte[] destination, int x, int y, byte[] pixel) {
        int elem = predictor.getOffset(x, y);
        if (destination != null) {
            System.arraycopy(pixel, 0, destination, elem, 4);
        } else {
            ByteBuffer2 temp = predictor.getBuffers()[GREEN];
            for (int i = 0; i < 4; i++) {
                temp.setByte(elem + i, pixel[i]);
            }
        }
    }


    /**
     * Must run before any decode, which is why both constructors call it. Each of the five layers
     * gets the shared reader, its own slot number through setStride, and a fresh writer bound to
     * imageSource.
     */
    private void initLayers(BitReader bitReader, WebPFrameHeader header) {
        this.bitReader = bitReader;
        this.header = header;
        for (int i = 0; i < this.transformLayers.length; i++) {
            this.transformLayers[i] = new MacroblockInfo(this.bitReader);
            this.transformLayers[i].setStride(i);
            this.transformLayers[i].setPredictor(new PredictionWriter(this.imageSource));
        }
    }
}
