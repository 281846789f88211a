/*
 * Loads a PNG raster from an OffsetStream. load rewinds, checks the eight-byte signature, then
 * reads chunks in order through a BigEndianWriter over the base stream. Each recognised chunk is
 * appended to a running list. Header, palette, transparency, background and physical-size chunks
 * also copy values into one shared PngHeader. The first image-data chunk ends the scan, and the
 * header plus all chunks read so far go to a PixelDataEncoder wrapped in a PngImage2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.image4;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ColorHelper2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.png.chunks.ChunkReader;
import com.belvovio.viewer.internal.c.a.pd.internal.chunkreaders.ChunkType;
import com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.TransparencyChunk2;
import com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.HeaderChunk2;
import com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.BackgroundColorChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.PhysicalDimensionsChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.ImageDataChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.png2.BigEndianWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.png2.PngHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.png2.PngImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.pngdecoder.PixelDataEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imageloaders.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class PngImageLoader implements ImageLoader {
    private static final double INCHES_PER_METER = 39.3701d;
    private static final byte[] PNG_SIGNATURE = new byte[]{-119, 80, 78, 71, 13, 10, 26, 10};

    /**
     * Returns the same array instance on every call, not a copy, so a caller that writes into it
     * changes what isPngSignature compares against.
     */
    public static byte[] getPngSignature() {
        return PNG_SIGNATURE;
    }

    /**
     * Reads eight bytes from the current position and compares each pair after the same
     * TypeHelper.convert call. The loop never stops early, so the stream always ends up past all
     * eight bytes, whether or not they match.
     */
    public static boolean isPngSignature(OffsetStream stream) {
        boolean result = true;
        byte[] bytes = new byte[8];
        stream.readChunk(bytes, 0, bytes.length);
        for (int i = 0; i < 8; i++) {
            if (com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.convert(bytes[i], 6) != com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.convert(getPngSignature()[i], 6)) {
                result = false;
            }
        }

        return result;
    }

    @Override
    public RasterImage2 load(OffsetStream stream, LoadOptions2 loadOptions) {
        BigEndianWriter bigEndianWriter;
        // Rewinding makes the check start at the beginning whatever was read before. After a
        // match, the chunk scan carries on directly after the signature.
        stream.rewind();
        if (!isPngSignature(stream)) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.imagingexceptions.ImageFormatException("Not a valid png image.");
        }
        bigEndianWriter = new BigEndianWriter(stream.getBaseStream());
        List2<com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.Chunk> imageDataChunks = new List2<>();
        List2<com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.DataChunk2> dataChunks = new List2<>();
        PngHeader header = new PngHeader();
        while (stream.getPosition() < stream.getLength()) {
            // A null type sends control to the else branch, which skips the chunk; a non-null type
            // reads the chunk body itself.
            ChunkType chunkType = ChunkReader.readChunk(bigEndianWriter);
            if (chunkType != null) {
                com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.Chunk chunk = chunkType.read(bigEndianWriter);
                // Adding the chunk before the type checks puts every recognised chunk, including
                // the final image-data chunk, into the array given to PixelDataEncoder.
                imageDataChunks.addItem(chunk);
                if (com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.isInstance(chunk, HeaderChunk2.class)) {
                    HeaderChunk2 headerChunk = (HeaderChunk2) chunk;
                    // Values are copied from the header chunk into the shared PngHeader, with
                    // height going to setDataLength and width to setDataOffset. The transparency
                    // branch below depends on the colorType set here.
                    header.setColorType(headerChunk.getColorType());
                    header.setBitDepth(headerChunk.getBitDepth());
                    header.setDataLength(headerChunk.getHeight());
                    header.setDataOffset(headerChunk.getWidth());
                    header.setInterlaceMethod(headerChunk.getInterlaceMethod());
                }
                if (com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.isInstance(chunk, com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.PaletteChunk2.class)) {
                    header.setPalette(((com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.PaletteChunk2) chunk).getPalette());
                }
                // Only colour types 0 and 2, taken from a header chunk read earlier, are handled.
                // A transparency chunk under any other type stays in the chunk list but changes
                // nothing in the header.
                if (com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.isInstance(chunk, TransparencyChunk2.class) && (header.getColorType() == 0 || header.getColorType() == 2)) {
                    TransparencyChunk2 transparencyChunk = (TransparencyChunk2) chunk;
                    header.setInterlaced(true);
                    byte[] data;
                    switch (header.getColorType()) {
                        case 0:
                            data = transparencyChunk.getData();
                            if (data.length != 2) {
                                throw new com.belvovio.viewer.internal.c.a.pd.internal.imagingexceptions.ImageLoadException(StringHelper.INVALID_DATA, new com.belvovio.viewer.internal.c.a.pd.internal.parsing.ParseException("Corrupt transparency chunk."));
                            }
                            // Type 0 needs exactly two bytes, which form one 16-bit grey sample
                            // with the first byte high. For example, converted bytes 1 and 44 give
                            // 1 << 8 | 44 = 300, and that value fills all three channels of the
                            // packed transparent colour.
                            short item = com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.toShort(Integer.valueOf((com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.convert(data[0], 6) << 8) | com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.convert(data[1], 6)), 9);
                            header.setTransparentColor(ColorHelper2.packRgb(item, item, item));
                            break;
                        case 2:
                            data = transparencyChunk.getData();
                            // Type 2 needs exactly six bytes, read as three 16-bit samples for
                            // red, green and blue, each built high byte first as in the grey case.
                            // Any other length throws the same ImageLoadException.
                            if (data.length == 6) {
                                header.setTransparentColor(ColorHelper2.packRgb(com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.toShort(Integer.valueOf((com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.convert(data[0], 6) << 8) | com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.convert(data[1], 6)), 9), com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.toShort(Integer.valueOf((com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.convert(data[2], 6) << 8) | com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.convert(data[3], 6)), 9), com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.toShort(Integer.valueOf((com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.convert(data[4], 6) << 8) | com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.convert(data[5], 6)), 9)));
                                break;
                            } else {
                                throw new com.belvovio.viewer.internal.c.a.pd.internal.imagingexceptions.ImageLoadException(StringHelper.INVALID_DATA, new com.belvovio.viewer.internal.c.a.pd.internal.parsing.ParseException("Corrupt transparency chunk."));
                            }
                        // The enclosing condition admits only types 0 and 2 for this switch.
                        default:
                            throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2();
                    }
                }
                if (com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.isInstance(chunk, BackgroundColorChunk.class)) {
                    BackgroundColorChunk backgroundChunk = (BackgroundColorChunk) chunk;
                    // A background chunk sets the alpha flag and passes the chunk's colour value
                    // to setBitDepth, replacing the bit depth copied from the header chunk.
                    header.setAlpha(true);
                    header.setBitDepth(backgroundChunk.getColor());
                }
                if (com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.isInstance(chunk, PhysicalDimensionsChunk.class)) {
                    PhysicalDimensionsChunk dimensionsChunk = (PhysicalDimensionsChunk) com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.cast(chunk, PhysicalDimensionsChunk.class);
                    // Both resolutions are rounded to whole numbers. For example, 2835 pixels per
                    // unit divided by 39.3701 is about 72.01, stored as 72.
                    header.setPhysicalSize(true);
                    // pixels per metre to pixels per inch
                    header.setXResolution(MathHelper.round(dimensionsChunk.getPixelsPerUnitX() / 39.3701d));
                    header.setYResolution(MathHelper.round(dimensionsChunk.getPixelsPerUnitY() / 39.3701d));
                }
                if (com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.isInstance(chunk, com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.DataChunk2.class)) {
                    dataChunks.addItem((com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.DataChunk2) chunk);
                }
                if (com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.isInstance(chunk, ImageDataChunk.class)) {
                    // The scan stops at the first image-data chunk, so chunks after it are never
                    // read here. The encoder gets the header as filled so far and every chunk up
                    // to and including this one.
                    PixelDataEncoder pixelData = new PixelDataEncoder(header, (com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.Chunk[]) imageDataChunks.toArray(new com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.Chunk[0]), loadOptions);
                    PngImage2 image = new PngImage2(header, pixelData);
                    image.setHeader(header);
                    return image;
                }
            } else {
                // For an unrecognised chunk, a 32-bit length is read and a seek with origin 1
                // moves on by that length plus 8. The 8 matches the four-byte type and four-byte
                // CRC that PNG places around chunk data.
                bigEndianWriter.seek(bigEndianWriter.readInt32() + 8, 1);
            }
        }

        // Reached only when the stream ends before any image-data chunk, so the caller gets null
        // rather than an exception.
        return null;
    }
}
