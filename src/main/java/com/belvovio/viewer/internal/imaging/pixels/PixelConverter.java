/*
 * Moves pixels between int arrays of 32-bit ARGB values and a RasterBitmap's image. The two read
 * methods and the palette-less write path go through the bitmap's BufferedImage getRGB/setRGB. The
 * array is laid out row by row at the region's width starting at index 0, so an array filled by
 * readRegion can be passed back to writeRegion for the same bounds. With a palette, writeRegion
 * locks the whole image's raw buffer and encodes each source pixel into the bitmap's pixel format,
 * chosen by a switch on its numeric format code, then unlocks the buffer in a finally block. The
 * packed 4-bit and 1-bit formats take values from a NearestColorPalette and can merge partial
 * 32-bit words at the region's edges with bytes already in the buffer, so pixels outside the
 * region are kept.
 */
package com.belvovio.viewer.internal.imaging.pixels;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.imaging.api.core.graphics.memory.ByteArrayHelper;
import com.belvovio.viewer.internal.geometry6.IntRectangle;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.NearestColorPalette;

/**
 * Provides methods to convert pixels data from image data to {@link RasterBitmap} and vice versa.
 */
public final class PixelConverter {
    /**
     * Reads the pixels data of the entire image.
     *
     * @param bitmap The bitmap to read data from.
     * @param dest The array to store data to.
     */
    public static void readFullImage(RasterBitmap bitmap, int[] dest) {
        // The bitmap's width is used as the scan size, so dest must hold at least width * height
        // ints, and pixel (x, y) lands at index y * width + x.
        int stride = bitmap.getWidth();
        bitmap.getBufferedImage().getRGB(
                0,
                0,
                stride,
                bitmap.getHeight(),
                dest,
                0,
                stride);
    }
    
    /**
     * Reads the pixels data of the specified region.
     *
     * @param bitmap The bitmap to read data from.
     * @param dest   The array to store data to.
     * @param bounds The bounds to read data from.
     */
    public static void readRegion(RasterBitmap bitmap, int[] dest, Rectangle2 bounds) {
        // Rows in dest are bounds.getWidth() long and start at index 0 whatever bounds.getX() is,
        // so pixel (x, y) lands at (y - bounds.getY()) * width + (x - bounds.getX()); writeRegion
        // reads its source in this same layout.
        int stride = bounds.getWidth();
        bitmap.getBufferedImage().getRGB(
                bounds.getX(),
                bounds.getY(),
                stride,
                bounds.getHeight(),
                dest,
                0,
                stride);
    }
    
    /**
     * Writes pixels data to the destination image data.
     *
     * @param destImageLoader The image loader which data is to be written to.
     * @param source          The array that stores pixels data to be converted.
     * @param bounds          The bounds to write data to.
     * @param palette         The palette.
     */
    public static void writeRegion(RasterBitmap destImageLoader, int[] source, Rectangle2 bounds, Palette palette) {
        // Without a palette the ARGB values go straight through setRGB, which converts them to the
        // image's own format; no raw buffer is locked and the switch below is skipped.
        if (palette == null) {
            int stride = bounds.getWidth();
            destImageLoader.getBufferedImage().setRGB(
                    bounds.getX(),
                    bounds.getY(),
                    stride,
                    bounds.getHeight(),
                    source,
                    0,
                    stride);
            return;
        }
        
        // The lock covers the whole image, not just bounds, so every buffer offset below uses
        // absolute coordinates: row * stride for the row and col times bytes per pixel for the
        // column.
        IntRectangle bounds2 = new IntRectangle(0, 0, destImageLoader.getWidth(), destImageLoader.getHeight());
        
        // Stays 2 unless the condition below sets it to 3: always for format 137224, and for the
        // 4-bit (197634) and 1-bit (196865) packed formats when the left edge, or a right edge
        // short of the image's right side, falls inside a 32-bit word of 8 or 32 pixels. The
        // packed cases build their edge masks only when it is 3.
        int scanLinePad = 2;
        
        /*
         * we can't copy region for 1 or 4 BPP because every line starts from 4-byte bound also need to
         * check for bounds.Right < Image's width to prevent data corruption in last column.
         */
        if (destImageLoader.getPixelFormat() == 137224 ||
                (destImageLoader.getPixelFormat() == 196865 && (bounds.getLeft() % 32 != 0 ||
                        bounds.getRight() % 32 != 0 && bounds.getRight() < destImageLoader.getWidth())) ||
                (destImageLoader.getPixelFormat() == 197634 && (bounds.getLeft() % 8 != 0 ||
                        bounds.getRight() % 8 != 0 && bounds.getRight() < destImageLoader.getWidth()))) {
            scanLinePad = 3;
        }
        
        // lockBits gets a copy of the full-image rectangle; the finally block pairs it with
        // unlockBits even if a write throws.
        BitmapData2 destImageData = destImageLoader.lockBits(bounds2.copy(), scanLinePad, destImageLoader.getPixelFormat());
        try {
            int row;
            int col;
            int rowShift;
            int destShift;
            int rowShift1;
            
            // Every case reads one source ARGB int per pixel, starting at (row - top) * bounds
            // width and advancing by one per column, matching readRegion's layout.
            switch (destImageLoader.getPixelFormat()) {
// region SwitchSection 1: case 197634
                case 197634: // 4 bits per pixel
                    int startPos;
                    int currentPos;
                    int initialPos;
                    int tail;
                    // backBytes0 keeps the bits of pixels left of bounds in a row's first word,
                    // backBytes1 those right of bounds in its last word, and atOnce combines both
                    // when the region starts and ends in one word; zero means no merge.
                    int backBytes0 = 0;
                    int backBytes1 = 0;
                    int atOnce = 0;
                    int width;
                    //loading back bytes if needed
                    if (scanLinePad == 3)
                    {
                        int startBitsBack = bounds.getLeft() % 8;
                        int endBitsBack = bounds.getRight() % 8;
                        
                        if (startBitsBack != 0) {
                            // Worked example with left = 3: (1 << 20) - 1 = 0x000FFFFF, inverted
                            // to 0xFFF00000, byte-swapped below to 0x0000F0FF. In the loop's
                            // layout byte k holds pixels 2k and 2k+1 with the earlier one in the
                            // high nibble, so the mask keeps pixels 0 and 1 (bits 0..7) and pixel
                            // 2 (bits 12..15), the three before the region.
                            int data0 = (1 << 32 - (startBitsBack * 4)) - 1;
                            data0 = ~data0;
                            startBitsBack = data0;
                            startBitsBack = startBitsBack << 24 | (startBitsBack & 65280) << 8 | (startBitsBack & 16711680) >> 8 | ((startBitsBack >> 24)) & 255;
                            backBytes0 = startBitsBack;
                        }
                        
                        if (endBitsBack != 0) {
                            // Worked example with right % 8 = 5: (1 << 12) - 1 = 0x00000FFF,
                            // byte-swapped to 0xFF0F0000, keeping pixel 5 (bits 16..19) and pixels
                            // 6 and 7 (bits 24..31), the ones past the right edge in the last
                            // word.
                            endBitsBack = (1 << 32 - (endBitsBack * 4)) - 1;
                            backBytes1 = endBitsBack;
                            //reverse bytes. BigEndian -> LittleEndian
                            endBitsBack = endBitsBack << 24 | (endBitsBack & 65280) << 8 | (endBitsBack & 16711680) >> 8 | ((endBitsBack >> 24)) & 255;
                            backBytes1 = endBitsBack;
                        }
                        
                        // True when the first and last columns share one 8-pixel word; that word's
                        // initial read must then keep the outside pixels on both sides.
                        if ((bounds.getRight() - 1) / 8 == bounds.getLeft() / 8) {
                            atOnce = backBytes0 | backBytes1;
                        }
                    }
                    
                    // Built once per call and shared by all rows; its getNearestColorIndex result
                    // supplies each stored 4-bit value.
                    NearestColorPalette st = new NearestColorPalette(palette);
                    boolean needBackBytes0 = backBytes0 != 0; //because not 0 index. 0 - meant that we start from new 4 pixels block. and also no need to loading back pixel data
                    boolean needBackBytes1 = destImageLoader.getWidth() - bounds.getRight() > 0 && backBytes1 != 0; //when mask = 0 it means no need to back bytes update (either full image width or full 32 bit alignment)
                    //evaluating initial data for row shift which doesn't depend on row or pixel current values
                    startPos = bounds.getLeft() % 8 / 2 * 8;
                    // startPos is the low bit of the byte holding column left and initialPos the
                    // bit where its nibble goes: left = 3 gives startPos 8 and initialPos 8 (low
                    // nibble), left = 2 gives startPos 8 and initialPos 12 (high nibble).
                    initialPos = startPos + (1 - bounds.getLeft() % 2) * 4;
                    // width is the in-row byte offset of the word containing column left, tail
                    // that of the word containing column right; each word covers 8 pixels in 4
                    // bytes.
                    width = bounds.getLeft() / 8 * 4;
                    tail = bounds.getRight() / 8 * 4;
                    
                    // When right is a multiple of 8 the last word is written inside the column
                    // loop, so no tail write is needed.
                    boolean needTail = bounds.getRight() % 8 != 0;
                    
                    for (row = bounds.getTop(); row < bounds.getBottom(); row++) {
                        // rowShift is the row's first source index; destShift is the row's byte
                        // offset in the locked full-image buffer.
                        rowShift = (row - bounds.getTop()) * bounds.getWidth();  //source data
                        destShift = row * destImageData.getStride();
                        
                        int data = 0;
                        
                        // Seeds the first word with existing pixels that must survive, masked so
                        // the region's own bits are zero before new values are ORed in.
                        if (atOnce != 0 || needBackBytes0) {
                            data = ByteArrayHelper.readInt(destImageData.getBuffer(), width + destShift);
                            if (atOnce != 0) {
                                data &= atOnce;
                            } else {
                                data &= backBytes0;
                            }
                        }
                        // Each row restarts at the same bit positions because column left sits at
                        // the same place in every row's first word.
                        currentPos = initialPos;
                        int currentStartPos = startPos;
                        rowShift1 = rowShift;
                        for (col = bounds.getLeft(); col < bounds.getRight(); col++) {
                            
                            // The palette index is masked to 4 bits and ORed into the current
                            // nibble position.
                            data = data | ((st.getNearestColorIndex(source[rowShift1++])) & 15) << currentPos;
                            currentPos -= 4;
                            // Positions go high nibble then low nibble; after a low nibble the
                            // next byte starts, and after the byte at bits 24..31 the full word is
                            // stored and a new one starts at bit 4. From left = 3 the bits are 8,
                            // 20, 16, 28, 24, then the write at col 7.
                            if (currentPos < currentStartPos)
                            {
                                //next int
                                if (currentStartPos == 24) {
                                    // col / 8 * 4 is the byte offset of the word just filled, col
                                    // being its last pixel.
                                    ByteArrayHelper.writeInt(destImageData.getBuffer(), col / 8 * 4 + destShift, data);
                                    data = 0;
                                    currentPos = 4;
                                    currentStartPos = 0;
                                } else {
                                    currentStartPos += 8;
                                    currentPos = currentStartPos + 4;
                                }
                            }
                            
                        }
                        
                        // The partial last word goes to tail; when the image extends past right,
                        // the existing pixels beyond the edge are merged in through backBytes1
                        // first.
                        if (needTail == true) {
                            int ptr = tail + destShift;
                            if (needBackBytes1 == true) {
                                int tmp = ByteArrayHelper.readInt(destImageData.getBuffer(), ptr);
                                data = data | tmp & backBytes1;
                            }
                            ByteArrayHelper.writeInt(destImageData.getBuffer(), ptr, data);
                        }
                    }
                    break;

// endregion
                
// region SwitchSection 2: case 196865
                case 196865: // 1 bit per pixel
                    // Same scheme as the 4-bit case with 32 one-bit pixels per word; variables
                    // declared in that case share this switch scope, so they are reassigned here
                    // before use.
                    startPos = 0;
                    currentPos = 0;
                    tail = 0;
                    backBytes0 = 0;
                    backBytes1 = 0;
                    atOnce = 0;
                    boolean needBackBytesForStartBit = false;
                    boolean needBackBytesForEndBit = false;
                    
                    //loading back bytes if needed
                    if (scanLinePad == 3)
                    {
                        int startBitsBack = bounds.getLeft() % 32;
                        int endBitsBack = bounds.getRight() % 32;
                        
                        if (startBitsBack != 0) {
                            // Worked example with left = 10: (1 << 22) - 1 = 0x003FFFFF, inverted
                            // to 0xFFC00000, byte-swapped to 0x0000C0FF. Since byte k holds pixels
                            // 8k..8k+7 with the earlier pixel in the higher bit, it keeps pixels
                            // 0..7 (bits 0..7) and pixels 8 and 9 (bits 15 and 14).
                            int data0 = (1 << 32 - (startBitsBack)) - 1;
                            data0 = ~data0;
                            backBytes0 = data0;
                            backBytes0 = backBytes0 << 24 | (backBytes0 & 65280) << 8 | (backBytes0 & 16711680) >> 8 | ((backBytes0 >> 24)) & 255;
                        }
                        
                        if (endBitsBack != 0) {
                            // Worked example with right % 32 = 20: (1 << 12) - 1 = 0x00000FFF,
                            // swapped to 0xFF0F0000, keeping pixels 20..23 (bits 19..16) and all
                            // of byte 3, the pixels past the right edge.
                            endBitsBack = (1 << 32 - (endBitsBack)) - 1;
                            backBytes1 = endBitsBack;
                            //reverse bytes. BigEndian -> LittleEndian
                            endBitsBack = endBitsBack << 24 | (endBitsBack & 65280) << 8 | (endBitsBack & 16711680) >> 8 | ((endBitsBack >> 24)) & 255;
                            backBytes1 = endBitsBack;
                        }
                        
                        if ((bounds.getRight() - 1) / 32 == bounds.getLeft() / 32) {
                            atOnce = backBytes0 | backBytes1;
                        }
                        
                        needBackBytesForStartBit = backBytes0 != 0; //because not 0 index. 0 - meant that we start from new byte. and also no need to loading back pixel data
                        needBackBytesForEndBit = destImageLoader.getWidth() - bounds.getRight() > 0 && backBytes1 != 0; //when mask = 0 it means no need to back bytes update (either full image width or full 32 bit alignment)
                    }
                    
                    st = new NearestColorPalette(palette);
                    //evaluating initial data for row shift which doesn't depend on row or pixel current values
                    startPos = bounds.getLeft() % 32 / 8 * 8;
                    // initialPos is the bit for column left, counted down from bit 7 of its byte:
                    // left = 10 gives startPos 8 and initialPos 8 + 7 - 2 = 13.
                    initialPos = startPos + 7 - bounds.getLeft() % 8;
                    // Byte offsets of the words containing columns left and right, at 32 pixels
                    // per 4-byte word.
                    width = bounds.getLeft() / 32 * 4;
                    tail = bounds.getRight() / 32 * 4;
                    
                    needTail = bounds.getRight() % 32 != 0;
                    
                    for (row = bounds.getTop(); row < bounds.getBottom(); row++) {
                        rowShift = (row - bounds.getTop()) * bounds.getWidth();
                        destShift = row * destImageData.getStride();
                        
                        int data = 0;
                        
                        if (atOnce != 0 || needBackBytesForStartBit) {
                            data = ByteArrayHelper.readInt(destImageData.getBuffer(), width + destShift);
                            if (atOnce != 0) {
                                data &= atOnce;
                            } else {
                                data &= backBytes0;
                            }
                        }
                        
                        currentPos = initialPos;
                        int currentStartPos = startPos;
                        rowShift1 = rowShift;
                        for (col = bounds.getLeft(); col < bounds.getRight(); col++) {
                            // Only bit 0 of the palette index is stored; positions run from bit 7
                            // down to 0 of each byte, then on to the next byte, and after byte 3
                            // the word is written at col / 32 * 4.
                            data = data | (st.getNearestColorIndex(source[rowShift1++]) & 1) << currentPos--;
                            if (currentPos < currentStartPos)
                            {
                                //next int
                                if (currentStartPos == 24) {
                                    ByteArrayHelper.writeInt(destImageData.getBuffer(), col / 32 * 4 + destShift, data);
                                    data = 0;
                                    currentPos = 7;
                                    currentStartPos = 0;
                                } else {
                                    currentStartPos += 8;
                                    currentPos = currentStartPos + 7;
                                }
                            }
                        }
                        
                        if (needTail == true) //if some bits of tail is out of bound
                        {
                            // Leftover bits of the last partial word are stored at tail, merged
                            // first with the existing pixels past right when the image extends
                            // beyond it.
                            int ptr = tail + destShift;
                            if (needBackBytesForEndBit == true) {
                                int tmp = ByteArrayHelper.readInt(destImageData.getBuffer(), ptr);
                                data = data | tmp & backBytes1;
                            }
                            ByteArrayHelper.writeInt(destImageData.getBuffer(), ptr, data);
                        }
                    }
                    break;

// endregion
                
// region SwitchSection 3: case 1052676
                case 1052676:
                    for (row = bounds.getTop(); row < bounds.getBottom(); row++) {
                        rowShift = (row - bounds.getTop()) * bounds.getWidth();
                        destShift = row * destImageData.getStride();
                        rowShift1 = rowShift;
                        for (col = bounds.getLeft(); col < bounds.getRight(); col++) {
                            int data = source[rowShift1++];
                            int cRed = data >> 16 & 255;
                            int cGreen = data >> 8 & 255;
                            int cBlue = data & 255;
                            short cGray = 0;
                            // The three weights sum to 1, so fGray stays within 0..255 and fGray *
                            // 257 within 0..65535 (255 maps to 65535). The value is written as 2
                            // bytes per pixel at col * 2.
                            double fGray = 0.299 * cRed + 0.587 * cGreen + 0.114 * cBlue;
                            cGray = TypeHelper.toUInt16(fGray * 257 + 0.5);
                            ByteArrayHelper.writeShort(destImageData.getBuffer(), col * 2 + destShift, cGray);
                        }
                    }
                    break;

// endregion
                
// region SwitchSection 4: case 925707
                case 925707:
                    for (row = bounds.getTop(); row < bounds.getBottom(); row++) {
                        rowShift = (row - bounds.getTop()) * bounds.getWidth();
                        destShift = row * destImageData.getStride();
                        rowShift1 = rowShift;
                        for (col = bounds.getLeft(); col < bounds.getRight(); col++) {
                            int data = source[rowShift1++];
                            // The ARGB int is stored unchanged, 4 bytes per pixel at col * 4.
                            ByteArrayHelper.writeInt(destImageData.getBuffer(), col * 4 + destShift, data);
                        }
                    }
                    break;

// endregion
                
// region SwitchSection 5: case 3424269
                case 3424269:
                    for (row = bounds.getTop(); row < bounds.getBottom(); row++) {
                        rowShift = (row - bounds.getTop()) * bounds.getWidth();
                        destShift = row * destImageData.getStride();
                        rowShift1 = rowShift;
                        for (col = bounds.getLeft(); col < bounds.getRight(); col++) {
                            int data = source[rowShift1++];
                            // Each 8-bit channel is multiplied by 257 (255 becomes 65535) and
                            // packed as alpha in bits 48..63, red 32..47, green 16..31, blue
                            // 0..15, stored as 8 bytes per pixel.
                            long data64 = (long)(data >> 24 & 255) * 257;
                            // The long casts come before the shifts, so the 32- and 48-bit shifts
                            // are not done in int arithmetic, where shift counts wrap modulo 32.
                            data64 = data64 << 48 | (long)(data >> 16 & 255) * 257 << 32 | (long)(data >> 8 & 255) * 257 << 16 | (long)(data & 255) * 257;
                            ByteArrayHelper.writeLong(destImageData.getBuffer(), col * 8 + destShift, data64);
                        }
                    }
                    break;

// endregion
                
// region SwitchSection 6: case 2498570
                case 2498570:
                    for (row = bounds.getTop(); row < bounds.getBottom(); row++) {
                        rowShift = (row - bounds.getTop()) * bounds.getWidth();
                        destShift = row * destImageData.getStride();
                        rowShift1 = rowShift;
                        for (col = bounds.getLeft(); col < bounds.getRight(); col++) {
                            int data = source[rowShift1++];
                            // Same unchanged 4-byte store as case 925707.
                            ByteArrayHelper.writeInt(destImageData.getBuffer(), col * 4 + destShift, data);
                        }
                    }
                    break;

// endregion
                
// region SwitchSection 7: case 139273
                case 139273:
                    for (row = bounds.getTop(); row < bounds.getBottom(); row++) {
                        rowShift = (row - bounds.getTop()) * bounds.getWidth();
                        destShift = row * destImageData.getStride();
                        rowShift1 = rowShift;
                        for (col = bounds.getLeft(); col < bounds.getRight(); col++) {
                            int data = source[rowShift1++];
                            // Same unchanged 4-byte store as case 925707.
                            ByteArrayHelper.writeInt(destImageData.getBuffer(), col * 4 + destShift, data);
                        }
                    }
                    break;

// endregion
                
// region SwitchSection 8: case 397319
                case 397319:
                    for (row = bounds.getTop(); row < bounds.getBottom(); row++) {
                        rowShift = (row - bounds.getTop()) * bounds.getWidth();
                        destShift = row * destImageData.getStride();
                        rowShift1 = rowShift;
                        for (col = bounds.getLeft(); col < bounds.getRight(); col++) {
                            int data = source[rowShift1++];
                            // data >> 24 keeps the sign, so it is zero only for a zero alpha byte;
                            // any other alpha sets the top bit, 32768.
                            int Tmp = data >> 24 == 0 ? 0 : 32768;
                            // Each channel is scaled, offset by 0.5 and converted, then placed at
                            // bits 10, 5 and 0; the result is stored as 2 bytes at col * 2.
                            Tmp = Tmp | TypeHelper.toInt32((data >> 16 & 255) * 0.1215686274509804 + 0.5) << 10;
                            Tmp = Tmp | TypeHelper.toInt32((data >> 8 & 255) * 0.1215686274509804 + 0.5) << 5;
                            Tmp = Tmp | TypeHelper.toInt32((data & 255) * 0.1215686274509804 + 0.5);
                            ByteArrayHelper.writeShort(destImageData.getBuffer(), col * 2 + destShift, (short)Tmp);
                        }
                    }
                    break;

// endregion
                
// region SwitchSection 9: case 135173
                case 135173:
                    for (row = bounds.getTop(); row < bounds.getBottom(); row++) {
                        rowShift = (row - bounds.getTop()) * bounds.getWidth();
                        destShift = row * destImageData.getStride();
                        rowShift1 = rowShift;
                        for (col = bounds.getLeft(); col < bounds.getRight(); col++) {
                            int data = source[rowShift1++];
                            // Same packing as case 397319, but the top bit is always left clear.
                            int Tmp = 0;
                            Tmp = Tmp | TypeHelper.toInt32((data >> 16 & 255) * 0.1215686274509804 + 0.5) << 10;
                            Tmp = Tmp | TypeHelper.toInt32((data >> 8 & 255) * 0.1215686274509804 + 0.5) << 5;
                            Tmp = Tmp | TypeHelper.toInt32((data & 255) * 0.1215686274509804 + 0.5);
                            ByteArrayHelper.writeShort(destImageData.getBuffer(), col * 2 + destShift, (short)Tmp);
                        }
                    }
                    break;

// endregion
                
// region SwitchSection 10: case 135174
                case 135174:
                    for (row = bounds.getTop(); row < bounds.getBottom(); row++) {
                        rowShift = (row - bounds.getTop()) * bounds.getWidth();
                        destShift = row * destImageData.getStride();
                        rowShift1 = rowShift;
                        for (col = bounds.getLeft(); col < bounds.getRight(); col++) {
                            int data = source[rowShift1++];
                            int Tmp = 0;
                            // Red moves to bit 11, and green sits at bit 5 with a larger factor
                            // than red and blue.
                            Tmp = Tmp | TypeHelper.toInt32((data >> 16 & 255) * 0.1215686274509804 + 0.5) << 11;
                            Tmp = Tmp | TypeHelper.toInt32((data >> 8 & 255) * 0.2470588235294117 + 0.5) << 5;
                            Tmp = Tmp | TypeHelper.toInt32((data & 255) * 0.1215686274509804 + 0.5);
                            ByteArrayHelper.writeShort(destImageData.getBuffer(), col * 2 + destShift, (short)Tmp);
                        }
                    }
                    break;

// endregion
                
// region SwitchSection 11: case 198659
                case 198659:
                    st = new NearestColorPalette(palette);
                    for (row = bounds.getTop(); row < bounds.getBottom(); row++) {
                        rowShift = (row - bounds.getTop()) * bounds.getWidth();  //source data
                        destShift = row * destImageData.getStride();
                        rowShift1 = rowShift;
                        for (col = bounds.getLeft(); col < bounds.getRight(); col++) {
                            // One byte per pixel holding the palette index, truncated to a byte by
                            // the cast.
                            byte Tmp = (byte)(st.getNearestColorIndex(source[rowShift1++]));
                            ByteArrayHelper.writeByte(destImageData.getBuffer(), col + destShift, Tmp);
                        }
                    }
                    break;

// endregion
                
// region SwitchSection 12: case 137224
                case 137224:
                    // This format stores 3 bytes per pixel through 4-byte int writes;
                    // needLastPixel is true when the stride is a multiple of 3.
                    boolean needLastPixel = destImageData.getStride() % 3 == 0 ? true : false;
                    int rowEnd = bounds.getBottom();
                    boolean isDone = false;
                    // Under that condition, when the region reaches the image's bottom-right
                    // corner, the last row is held back and handled after the loop so its final
                    // pixel is not written with a 4-byte access.
                    if (needLastPixel == true && rowEnd == destImageLoader.getHeight() && bounds.getRight() == destImageLoader.getWidth()) {
                        rowEnd--;
                        isDone = true;
                    }
                    for (row = bounds.getTop(); row < rowEnd; row++) {
                        rowShift = (row - bounds.getTop()) * bounds.getWidth();
                        destShift = row * destImageData.getStride();
                        rowShift1 = rowShift;
                        for (col = bounds.getLeft(); col < bounds.getRight(); col++) {
                            int offset = destShift + col * 3;
                            int data = source[rowShift1++];
                            // The int write covers this pixel's 3 bytes plus the next byte, so
                            // that byte is read first and ORed back as the top byte of data,
                            // leaving the following pixel or padding as it was; the source alpha
                            // is dropped by the mask.
                            byte backData = ByteArrayHelper.readByte(destImageData.getBuffer(), offset + 3);
                            data = (data & 16777215) | (backData & 255) << 24;
                            ByteArrayHelper.writeInt(destImageData.getBuffer(), offset, data);
                        }
                    }
                    
                    if (isDone) {
                        //evaluate position
                        rowShift = (rowEnd - bounds.getTop()) * bounds.getWidth();
                        // rowEnd now indexes the held-back last row; its columns before colEnd
                        // still have a following byte in the row, so they use the same 4-byte
                        // write.
                        destShift = rowEnd * destImageData.getStride();
                        rowShift1 = rowShift;
                        
                        //copy neighbouring pixels
                        int colEnd = bounds.getRight() - 1;
                        for (col = bounds.getLeft(); col < colEnd; col++) {
                            int offset = destShift + col * 3;
                            int data = source[rowShift1++];
                            byte backData = ByteArrayHelper.readByte(destImageData.getBuffer(), offset + 3);
                            data = (data & 16777215) | (backData & 255) << 24;
                            ByteArrayHelper.writeInt(destImageData.getBuffer(), offset, data);
                        }
                        //copy the last pixel
                        int data = source[rowShift1];
                        byte red = (byte)((data >> 16) & 255);
                        byte green = (byte)((data >> 8) & 255);
                        byte blue = (byte)(data & 255);
                        
                        int offset = destShift + colEnd * 3;
                        
                        ByteArrayHelper.writeByte(destImageData.getBuffer(), offset++, blue);
                        ByteArrayHelper.writeByte(destImageData.getBuffer(), offset++, green);
                        ByteArrayHelper.writeByte(destImageData.getBuffer(), offset, red);
                    }
                    break;

// endregion
                
// region SwitchSection 13: case 1060876
                case 1060876:
                    for (row = bounds.getTop(); row < bounds.getBottom(); row++) {
                        rowShift = (row - bounds.getTop()) * bounds.getWidth();
                        destShift = row * destImageData.getStride();
                        rowShift1 = rowShift;
                        
                        for (col = bounds.getLeft(); col < bounds.getRight(); col++) {
                            // 6 bytes per pixel: three 16-bit values, blue at offset 0, green at 2
                            // and red at 4, each channel times 257; alpha is not stored.
                            int offset = destShift + col * 6;
                            
                            int data = source[rowShift1++];
                            int red = data >> 16 & 255;
                            int green = data >> 8 & 255;
                            int blue = data & 255;
                            
                            ByteArrayHelper.writeShort(destImageData.getBuffer(), offset, (short)(blue * 257));
                            ByteArrayHelper.writeShort(destImageData.getBuffer(), offset + 2, (short)(green * 257));
                            ByteArrayHelper.writeShort(destImageData.getBuffer(), offset + 4, (short)(red * 257));
                        }
                    }
                    break;

// endregion
                
// region SwitchSection 14: case 1851406
                case 1851406:
                    for (row = bounds.getTop(); row < bounds.getBottom(); row++) {
                        rowShift = (row - bounds.getTop()) * bounds.getWidth();
                        destShift = row * destImageData.getStride();
                        rowShift1 = rowShift;
                        for (col = bounds.getLeft(); col < bounds.getRight(); col++) {
                            int data = source[rowShift1++];
                            long data64 = (long)(data >> 24 & 255) * 257;
                            // Same 16-bit-per-channel packing as case 3424269.
                            data64 = (long)data64 << 48 | (long)(data >> 16 & 255) * 257 << 32 | (long)(data >> 8 & 255) * 257 << 16 | (long)(data & 255) * 257;
                            ByteArrayHelper.writeLong(destImageData.getBuffer(), col * 8 + destShift, data64);
                        }
                    }
                    break;
                // Formats with no case write nothing, though the buffer is still locked and
                // unlocked.
                default:
                    break;

// endregion
            }
        } finally {
            // Runs on every exit from the switch, including exceptions from the buffer helpers, so
            // lockBits is always paired with unlockBits.
            destImageLoader.unlockBits(destImageData);
        }
    }
}
