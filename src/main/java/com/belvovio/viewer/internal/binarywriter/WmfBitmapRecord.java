/*
 * Locates a bitmap inside a record by byte offsets and lengths relative to the record start. It
 * reads the bitmap into an EmbeddedImage: a 12-byte core header or a longer info header, an
 * optional palette, and the pixel bits. The static pair works the other way: computeSizes fixes
 * 4-byte-aligned header and bits offsets for an image, then writeBitmap writes header, palette and
 * bits at those offsets and pads the gaps. Offsets passed to writeBitmap include 8 bytes that come
 * before the writer's stream position.
 */
package com.belvovio.viewer.internal.binarywriter;

import com.belvovio.viewer.internal.core.api.imaging.exceptions.general.InvalidStateException;
import com.belvovio.viewer.internal.core.api.imaging.formats.wmf.objects.EmbeddedImage;
import com.belvovio.viewer.internal.core.api.imaging.formats.wmf.objects.WmfBitmapCoreHeader;
import com.belvovio.viewer.internal.core.api.imaging.formats.wmf.objects.WmfBitmapInfoHeader;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.imaging.dib.DibConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class WmfBitmapRecord {
    private final int bitsLength;
    /**
     * Bytes of header plus palette. A value of 0 makes readBitmap skip the object instead of
     * parsing a bitmap.
     */
    private final int recordSize;
    /**
     * Sets palette alignment in readDibPayload: 0 rounds to 4 bytes, 1 to 2 bytes, and any other
     * value drops the palette.
     */
    private final int colorMode;
    /**
     * Offset of the pixel bits from recordOffset.
     */
    private final int bitsOffset;
    /**
     * Offset of the bitmap header from recordOffset.
     */
    private final int headerLength;
    /**
     * Absolute stream position of the record start.
     */
    private final long recordOffset;
    /**
     * Total bytes of the object counted from recordOffset; readBitmap uses it to find the object's
     * end.
     */
    private final int objectSize;

    public WmfBitmapRecord(long recordOffset, int objectSize, int headerLength, int recordSize, int bitsOffset, int bitsLength, int colorMode) {
        this.recordOffset = recordOffset;
        this.objectSize = objectSize;
        this.headerLength = headerLength;
        this.recordSize = recordSize;
        this.bitsOffset = bitsOffset;
        this.bitsLength = bitsLength;
        this.colorMode = colorMode;
    }

    public EmbeddedImage readBitmap(BinaryReader binaryReader) {
        // Bytes left before the object's end; offset 100, size 60 and position 140 leave 20. If
        // bytes are left and recordSize is positive, the bitmap is parsed. If recordSize is 0,
        // those bytes are skipped and null is returned. At exactly the end, null is returned.
        int remaining = (int) ((this.recordOffset + this.objectSize) - binaryReader.getBaseStream().getPosition());
        if (remaining > 0) {
            if (this.recordSize > 0) {
                return readDibPayload(binaryReader);
            }
            binaryReader.getBaseStream().seek(remaining, 1);
        } else if (remaining < 0) {
            // A negative count means the stream is already past the object's end.
            throw new InvalidStateException("Read more bytes than the object size.");
        }
        return null;
    }

    /**
     * Results go out through one-element arrays, and a null image zeroes all four.
     */
    public static void computeSizes(int baseOffset, EmbeddedImage embeddedImage, int[] headerOffset, int[] headerSize, int[] bitsOffset, int[] bitsSize) {
        if (embeddedImage == null) {
            headerOffset[0] = 0;
            headerSize[0] = 0;
            bitsOffset[0] = 0;
            bitsSize[0] = 0;
            return;
        }
        // The image is passed through DibConverter first. Without a source image, a temporary
        // stream is used and disposed even if writing throws.
        if (embeddedImage.getSourceImage() == null) {
            Stream2 dibStream = DibConverter.convert(embeddedImage, false);
            try {
                DibConverter.writeDibTo(embeddedImage, dibStream);
            } finally {
                dibStream.dispose();
            }
        } else {
            DibConverter.writeDib(embeddedImage);
        }
        // Offsets are aligned to 4 bytes
        headerOffset[0] = baseOffset + ArrayIoUtils.paddingForAlignment(baseOffset, 4);
        headerSize[0] = embeddedImage.getHeader().getHeaderSize();
        if (embeddedImage.getPalette() != null) {
            headerSize[0] = headerSize[0] + embeddedImage.getPalette().length;
        }
        bitsOffset[0] = headerOffset[0] + headerSize[0];
        bitsOffset[0] = bitsOffset[0] + ArrayIoUtils.paddingForAlignment(bitsOffset[0], 4);
        bitsSize[0] = embeddedImage.getBits().length;
    }

    public static void writeBitmap(BinaryWriter binaryWriter, EmbeddedImage embeddedImage, int headerOffset, int bitsOffset) {
        if (embeddedImage == null) {
            return;
        }
        // Pads from the current position up to headerOffset, with the 8 covering bytes before this
        // writer's position. Position 40 and offset 52 give 4 pad bytes.
        ArrayIoUtils.writePadding(binaryWriter, headerOffset - (8 + (int) binaryWriter.getBaseStream().getPosition()));
        WmfBitmapInfoHeader wmfBitmapInfoHeader = TypeHelper.safeCast(embeddedImage.getHeader(), WmfBitmapInfoHeader.class);
        if (wmfBitmapInfoHeader != null) {
            binaryWriter.writeInt(wmfBitmapInfoHeader.getHeaderSize());
            binaryWriter.writeInt(wmfBitmapInfoHeader.getWidth());
            binaryWriter.writeInt(wmfBitmapInfoHeader.getHeight());
            binaryWriter.writeShort(wmfBitmapInfoHeader.getPlanes());
            binaryWriter.writeShort(wmfBitmapInfoHeader.getBitCount());
            binaryWriter.writeInt(wmfBitmapInfoHeader.getCompression());
            // The image-size field is written from the actual bits length, not from the header's
            // stored value.
            binaryWriter.writeInt(embeddedImage.getBits().length);
            binaryWriter.writeInt(wmfBitmapInfoHeader.getXPelsPerMeter());
            binaryWriter.writeInt(wmfBitmapInfoHeader.getYPelsPerMeter());
            binaryWriter.writeInt(wmfBitmapInfoHeader.getColorsUsed());
            binaryWriter.writeInt(wmfBitmapInfoHeader.getColorsImportant());
        } else {
            WmfBitmapCoreHeader wmfBitmapCoreHeader = TypeHelper.safeCast(embeddedImage.getHeader(), WmfBitmapCoreHeader.class);
            // A header of neither type cannot be written and throws ArgumentException.
            if (wmfBitmapCoreHeader == null) {
                throw new ArgumentException("WmfBitmapCoreHeader is null", "dib.Header");
            }
            binaryWriter.writeInt(wmfBitmapCoreHeader.getHeaderSize());
            binaryWriter.writeShort(wmfBitmapCoreHeader.getCoreWidth());
            binaryWriter.writeShort(wmfBitmapCoreHeader.getCoreHeight());
            binaryWriter.writeShort(wmfBitmapCoreHeader.getPlanes());
            binaryWriter.writeShort(wmfBitmapCoreHeader.getBitCount());
        }
        if (embeddedImage.getPalette() != null) {
            binaryWriter.write(embeddedImage.getPalette(), 0, embeddedImage.getPalette().length);
        }
        // The same padding rule brings the stream to bitsOffset before the pixel bits.
        ArrayIoUtils.writePadding(binaryWriter, bitsOffset - (8 + (int) binaryWriter.getBaseStream().getPosition()));
        if (embeddedImage.getBits() != null) {
            binaryWriter.write(embeddedImage.getBits(), 0, embeddedImage.getBits().length);
        }
    }

    private EmbeddedImage readDibPayload(BinaryReader binaryReader) {
        // Absolute seek, so parsing does not depend on where readBitmap left the stream.
        binaryReader.getBaseStream().seek(this.recordOffset + this.headerLength, 0);
        WmfBitmapInfoHeader wmfBitmapInfoHeader = null;
        WmfBitmapCoreHeader wmfBitmapCoreHeader = null;
        int headerSize = binaryReader.readInt();
        int dataLength = 0;
        // A 12-byte header is the core variant
        if (headerSize == 12) {
            wmfBitmapCoreHeader = new WmfBitmapCoreHeader();
            wmfBitmapCoreHeader.setHeaderSize(headerSize);
            wmfBitmapCoreHeader.setCoreWidth(binaryReader.readShort());
            wmfBitmapCoreHeader.setCoreHeight(binaryReader.readShort());
            wmfBitmapCoreHeader.setPlanes(binaryReader.readShort());
            wmfBitmapCoreHeader.setBitCount(binaryReader.readShort());
            // Rows are padded to 32-bit boundaries
            dataLength = (((((wmfBitmapCoreHeader.getCoreWidth() * wmfBitmapCoreHeader.getPlanes()) * wmfBitmapCoreHeader.getBitCount()) + 31) & -32) >> 3) * Math.abs(wmfBitmapCoreHeader.getCoreHeight());
        } else {
            wmfBitmapInfoHeader = new WmfBitmapInfoHeader();
            wmfBitmapInfoHeader.setHeaderSize(headerSize);
            wmfBitmapInfoHeader.setWidth(binaryReader.readInt());
            wmfBitmapInfoHeader.setHeight(binaryReader.readInt());
            wmfBitmapInfoHeader.setPlanes(binaryReader.readShort());
            wmfBitmapInfoHeader.setBitCount(binaryReader.readShort());
            wmfBitmapInfoHeader.setCompression(binaryReader.readInt());
            wmfBitmapInfoHeader.setImageSize(binaryReader.readInt());
            wmfBitmapInfoHeader.setXPelsPerMeter(binaryReader.readInt());
            wmfBitmapInfoHeader.setYPelsPerMeter(binaryReader.readInt());
            wmfBitmapInfoHeader.setColorsUsed(binaryReader.readInt());
            wmfBitmapInfoHeader.setColorsImportant(binaryReader.readInt());
            // For compression values 0, 3 and 11 the length is computed from the dimensions; any
            // other value takes the header's stored image size.
            switch (wmfBitmapInfoHeader.getCompression()) {
                case 0:
                case 3:
                case 11:
                    // Example: width 10, one plane, 24 bits per pixel is 240 bits, rounded up to
                    // 256 and shifted to 32 bytes per row; height -5 makes 160 bytes.
                    dataLength = (((((wmfBitmapInfoHeader.getWidth() * wmfBitmapInfoHeader.getPlanes()) * wmfBitmapInfoHeader.getBitCount()) + 31) & -32) >> 3) * Math.abs(wmfBitmapInfoHeader.getHeight());
                    break;
                default:
                    dataLength = wmfBitmapInfoHeader.getImageSize();
                    break;
            }
        }
        byte[] palette = null;
        // Whatever the header region holds beyond the parsed header is palette. A recordSize of 60
        // after 40 header bytes leaves 20.
        int remaining = this.recordSize - ((int) (binaryReader.getBaseStream().getPosition() - (this.recordOffset + this.headerLength)));
        // Three or fewer leftover bytes yield no palette, which stays null.
        if (remaining > 3) {
            switch (this.colorMode) {
                case 0:
                    // Mode 0 rounds down to whole 4-byte entries, so 10 becomes 8. Mode 1 rounds
                    // to 2 bytes, so 11 becomes 10. Other modes read an empty palette.
                    remaining &= -4;
                    break;
                case 1:
                    remaining &= -2;
                    break;
                default:
                    remaining = 0;
                    break;
            }
            checkAvailable(binaryReader, remaining);
            palette = binaryReader.readBytes(remaining);
        }
        // Bits are found through their own offset, whatever position the palette read ended at.
        binaryReader.getBaseStream().seek(this.recordOffset + ((long) this.bitsOffset), 0);
        checkAvailable(binaryReader, this.bitsLength);
        byte[] bits = binaryReader.readBytes(this.bitsLength);
        // dataLength feeds only this debug check; a mismatch does not change what is read or
        // returned.
        Debug2.assertTrue(this.bitsLength == dataLength, StringHelper.concat(new String[]{"cbBits != dataLen: ", IntFormatter.format(this.bitsLength), " != ", IntFormatter.format(dataLength)}));
        EmbeddedImage embeddedImage = new EmbeddedImage();
        // Exactly one of the two headers was created, chosen by the header size.
        embeddedImage.setHeader(wmfBitmapInfoHeader != null ? wmfBitmapInfoHeader : wmfBitmapCoreHeader);
        embeddedImage.setPalette(palette);
        embeddedImage.setBits(bits);
        return embeddedImage;
    }

    private static void checkAvailable(BinaryReader binaryReader, long byteCount) {
        // Counted from the current position, so it guards the read that follows at once.
        long available = binaryReader.getBaseStream().getLength() - binaryReader.getBaseStream().getPosition();
        if (byteCount < 0 || byteCount > available) {
            throw new InvalidStateException("Bitmap data exceeds the stream length.");
        }
    }
}
