/*
 * Builds an output bitmap one row at a time, optionally masked by a stencil or soft mask image.
 * Callers run allocateBuffer, then for each row setRow and flushRow around the subclass calls to
 * decodeScanline, and finally release. setRow loads the matching mask row into maskData and
 * decides whether masking applies; decodeScanlineWith reads that row per pixel, rescaling
 * coordinates by scaleX and scaleY, and hands a mask value and pixel bytes to decodeRow, which
 * writes rowData. Mask size and decode table come from sourceImage when present, otherwise from
 * decodeImage.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout2;

import com.belvovio.viewer.internal.foundation.rendering.GroupRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging7.ScalingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.masking.ColorMap;
import com.belvovio.viewer.internal.c.a.pd.internal.masking.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.masking.ImageWithDecode;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;

abstract class RasterDecoder {

    private BitmapImage2 colorSpace;
    private int components;
    private int width;
    private int height;
    private int depth;
    private BitmapData2 bitmap;
    private ImageSource sourceImage;
    private ImageWithDecode decodeImage;
    private int sourceWidth;
    private int sourceHeight;
    private int sourceRow;
    private double scaleX;
    private double scaleY;
    protected byte[] rowData;
    protected byte[] maskData;
    /**
     * Scratch pixel reused for every soft-masked pixel: three corrected channels plus the mask
     * byte in the fourth slot.
     */
    private byte[] pixelBuffer = new byte[4];
    private BitmapData2 maskBitmap;
    private int currentRow;
    /**
     * Only entry 0 is ever read, as the level d in the soft-mask formula; stays null for stencil
     * masks or a null decode array.
     */
    private byte[] decodeTable;
    protected boolean isDirty = false;
    /**
     * Advanced by 8 for each byte fillIfDefault fills.
     */
    long position = 0;
    protected ColorMap colorMap;
    protected boolean ready;
    protected boolean useMask;
    protected byte defaultByte;
    protected byte emptyValue;

    public RasterDecoder(int width, int height, int depth, int numComponents, ImageSource source, ImageWithDecode imageDecoder, ColorMap colorMap, double scaleX, double scaleY) {
        this.height = height;
        this.width = width;
        this.depth = depth;
        this.components = numComponents;
        this.sourceImage = source;
        this.colorMap = colorMap;
        this.decodeImage = imageDecoder;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        if (sourceImage != null) {
            sourceHeight = sourceImage.getSource().getBitmapImage().getHeight();
            sourceWidth = sourceImage.getSource().getBitmapImage().getWidth();

        } else if (decodeImage != null) {
            sourceHeight = decodeImage.getSource().getBitmapImage().getHeight();
            sourceWidth = decodeImage.getSource().getBitmapImage().getWidth();

            if (decodeImage.getDecodeArray() != null) {
                decodeTable = new byte[decodeImage.getDecodeArray().length];
                for (int i = 0; i < decodeImage.getDecodeArray().length; i++) {
                    // Each entry becomes entry*255 narrowed to a byte: 1.0 gives 255 (stored as
                    // -1), 0.5 gives 127 after truncation.
                    decodeTable[i] = (byte) (decodeImage.getDecodeArray()[i] * 255);
                }
            }

        }

    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public BitmapImage2 getColorSpace() {
        if (colorSpace == null) {
            colorSpace = createColorSpace();
            colorSpace.getColorAt(depth, depth);
        }
        return colorSpace;
    }

    public void setColorSpace(BitmapImage2 value) {
        this.colorSpace = value;
    }

    public int getComponents() {
        return components;
    }

    public BitmapData2 getBitmap() {
        return bitmap;
    }

    protected final void fillIfDefault(int byteIndex, byte value) {
        // byteIndex counts bits: index 19 sets rowData[2] to all ones, and position moves on by
        // that byte's eight bits.
        if (value == this.emptyValue) {
            rowData[byteIndex >> 3] = (byte) -1;
            this.position += 8;
        }
    }

    protected abstract void decodeRow(int byteIndex, byte value, byte[] output);

    protected boolean canSkipDecode() {
        return !this.useMask && this.colorMap == null;
    }

    public static boolean isBitSet(int index, byte[] data) {
        // Bits are numbered from the high bit of each byte: index 10 tests data[1] against 0x20.
        return (data[index >> 3] & ((byte) (0x80 >> (index & 7)))) != 0;
    }

    protected void decodeScanline(int offset, byte[] input) {
        // -1 means all mask bits set.
        decodeScanlineWith(offset, input, (byte) -1);
    }

    protected void decodeScanlineWith(int offset, byte[] input, byte maskValue) {
        if (useMask) {
            int position = offset;

            // Maps the output column onto the mask: offset 10 with scaleX 0.5 reads column 5,
            // clamped to the last mask column.
            if (Double.compare(scaleX, 1) != 0) {
                position = Math.min((int) ((double) offset * scaleX), sourceWidth - 1);
            }

            // One bit per pixel here; pixels whose bit is clear never reach decodeRow and keep
            // whatever rowData already holds.
            if (sourceImage != null) {
                // normal stencil mask
                if (isBitSet(position, maskData)) {
                    decodeRow(offset, (byte) 255, input);
                }
            }

            else if (decodeImage != null) {
                // soft mask
                byte mask = maskData[position];
                if (decodeTable != null) {
                    // For mask m and d = decodeTable[0], each of the first three channels becomes
                    // d + 255*(c - d)/m, clamped to a byte: m 128, d 0, c 64 gives 127. A zero
                    // mask would divide by zero, so that pixel is black instead.
                    if (mask != (byte) 0) {
                        pixelBuffer[0] = (byte) ByteStringConverter.clampToByte((((int) (mask & 0xFF)
                                * (int) (decodeTable[0] & 0xFF)) + ((255 * (int) (input[0] & 0xFF))
                                        - (255 * (int) (decodeTable[0] & 0xFF))))
                                        / (int) (mask & 0xFF));
                        pixelBuffer[1] = (byte) ByteStringConverter.clampToByte((((int) (mask & 0xFF)
                                * (int) (decodeTable[0] & 0xFF)) + ((255 * (int) (input[1] & 0xFF))
                                        - (255 * (int) (decodeTable[0] & 0xFF)))) / (int) (mask & 0xFF));
                        pixelBuffer[2] = (byte) ByteStringConverter.clampToByte((((int) (mask & 0xFF)
                                * (int) (decodeTable[0] & 0xFF)) + ((255 * (int) (input[2] & 0xFF))
                                        - (255 * (int) (decodeTable[0] & 0xFF)))) / (int) (mask & 0xFF));
                    }
                    else {
                        pixelBuffer[0] = (byte) 0;
                        pixelBuffer[1] = (byte) 0;
                        pixelBuffer[2] = (byte) 0;
                    }
                    pixelBuffer[3] = mask;

                    decodeRow(offset, (byte) mask, pixelBuffer);
                }
                else {
                    decodeRow(offset, (byte) mask, input);
                }
            }
        }
        else {
            // Rows where setRow turned masking off pass the caller's maskValue for every pixel.
            decodeRow(offset, maskValue, input);
        }
    }

    protected BitmapImage2 createColorSpace() {
        return ScalingContext.createVolume(getWidth(), getHeight(), getComponents());
    }

    public void allocateBuffer() {
        // Must run before setRow, which sizes rowData from this bitmap's stride; both bitmaps stay
        // locked until release.
        bitmap = getColorSpace()
            .lockBits(new Rectangle3(0, 0, getColorSpace().getWidth(), getColorSpace().getHeight()), 2, getComponents());

        if (sourceImage != null) {
            maskBitmap = sourceImage.getSource().getBitmapImage().lockBits(new Rectangle3(0, 0, sourceImage.getSource().getWidth(), sourceImage.getSource().getHeight()), 1, sourceImage.getSource().getBitmapImage().getPixelFormat());
        }
        else if (decodeImage != null) {
            maskBitmap = decodeImage.getSource().getBitmapImage().lockBits(new Rectangle3(0, 0, decodeImage.getSource().getWidth(), decodeImage.getSource().getHeight()), 1, decodeImage.getSource().getBitmapImage().getPixelFormat());
        }
    }

    public void setRow(int row) {
        currentRow = row;
        // Unscaled rows below the mask height are masked, as are all scaled rows. Other rows fall
        // back to `maskValue`.
        if (maskBitmap != null && (row < sourceHeight || Double.compare(this.scaleY, 1) != 0)) {
            // Allocated once at the mask stride and reused for all later rows.
            if (this.maskData == null) {
                this.maskData = new byte[this.maskBitmap.getStride()];
            }

            this.useMask = true;
            this.sourceRow = row;

            if (Double.compare(this.scaleY, 1) != 0) {
                // Row 7 with scaleY 0.5 reads mask row 3, clamped to the last mask row.
                sourceRow = Math.min((int) ((double) row * scaleY), sourceHeight - 1);
            }

            GroupRenderer.readRow(this.maskBitmap, this.maskData, this.sourceRow);
        }
        else {
            useMask = false;
        }

        // Checked after useMask is set above: with no mask and no color map the buffer is reused
        // across rows, otherwise each row gets a fresh zero-filled array.
        if (rowData == null || !canSkipDecode()) {
            rowData = new byte[bitmap.getStride()];
        }

    }

    public void flushRow() {
        GroupRenderer.writeRow(rowData, bitmap, currentRow);
        // Dropping the buffer makes the next setRow allocate a zeroed one, so pixels a stencil
        // mask skips come out zero instead of repeating the previous row.
        if (!canSkipDecode()) {
            rowData = null;
        }
    }

    public void release() {
        // Unlocks what allocateBuffer locked, choosing the mask source in the same order.
        getColorSpace().unlockBits(bitmap);
        rowData = null;

        if (sourceImage != null) {
            sourceImage.getSource().getBitmapImage().unlockBits(maskBitmap);
        }
        else if (decodeImage != null) {
            decodeImage.getSource().getBitmapImage().unlockBits(maskBitmap);
        }
    }
}
