/*
 * Decodes a PNG stream into a raster image by checking the leading 8-byte signature and then
 * reading chunks one after another until the end chunk appears. Each chunk that has a reader is
 * kept in read order. Header, palette, transparency, background and physical-size chunks also fill
 * one shared PngInfo that describes the image. Chunks without a reader are skipped by their
 * length. When the end chunk is read, the collected chunks and the info go to PngImage2, which is
 * wrapped in a GifImage2 and returned.
 */
package com.belvovio.viewer.internal.c.a.i.internal.codec2;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.imaging.exceptions.ImagingException;
import com.belvovio.viewer.internal.core.api.imaging.internal.exceptions.InvalidImageException;
import com.belvovio.viewer.internal.core.api.imaging.internal.values.ChunkCorruption;
import com.belvovio.viewer.internal.bytes.ProgressInfo;
import com.belvovio.viewer.internal.bytes.RasterImage2;
import com.belvovio.viewer.internal.bytes.RasterUtil;
import com.belvovio.viewer.internal.bytes.SubStream;
import com.belvovio.viewer.internal.core.api.imaging.internal.parsers.ImageParser;
import com.belvovio.viewer.internal.c.a.i.internal.png3.GifImage2;
import com.belvovio.viewer.internal.c.a.i.internal.png3.GifStreamWriter;
import com.belvovio.viewer.internal.c.a.i.internal.png3.PngInfo;
import com.belvovio.viewer.internal.c.a.i.internal.png4.BackgroundColorChunk;
import com.belvovio.viewer.internal.c.a.i.internal.png4.Chunk;
import com.belvovio.viewer.internal.c.a.i.internal.png4.HeaderChunk2;
import com.belvovio.viewer.internal.c.a.i.internal.png4.ImageDataChunk;
import com.belvovio.viewer.internal.core.api.imaging.internal.chunks.ImageEndChunk;
import com.belvovio.viewer.internal.c.a.i.internal.png4.PaletteChunk2;
import com.belvovio.viewer.internal.c.a.i.internal.png4.PhysicalDimensionsChunk;
import com.belvovio.viewer.internal.c.a.i.internal.png4.TransparencyChunk2;
import com.belvovio.viewer.internal.core.api.imaging.internal.chunkreaders.ChunkReader;
import com.belvovio.viewer.internal.core.api.imaging.internal.chunkreaders.ChunkReaderFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.png.interlace2.PngImage2;
import com.belvovio.viewer.internal.core.api.imaging.system.collections.generic.GenericList;

public class PngDecoder implements ImageParser {
    /**
     * Compared byte by byte against the first 8 bytes of the stream by isPngSignature.
     */
    private static final byte[] PNG_SIGNATURE = new byte[]{-119, 80, 78, 71, 13, 10, 26, 10};
    private static final double INCHES_PER_METER = 39.3701;

    public PngDecoder() {

    }

    /**
     * Returns the shared array itself, not a copy, so a caller that writes into it changes the
     * bytes every later check compares against.
     */
    public static byte[] getPngSignature() {
        return PNG_SIGNATURE;
    }

    /**
     * Reads exactly 8 bytes from the current position, so the stream is left just past them
     * whether or not they match; callers must place the stream at the start first. Stops at the
     * first differing byte and returns false.
     */
    public static boolean isPngSignature(SubStream stream) {
        boolean matches = true;
        byte[] header = new byte[8];
        stream.readSegment(header, 0, header.length);
        byte[] signature = getPngSignature();

        for (int index = 0; index < 8; ++index) {
            if (header[index] != signature[index]) {
                matches = false;
                break;
            }
        }

        return matches;
    }

    @Override
    public RasterImage2 parse(SubStream stream, ProgressInfo progress) {
        // Rewinding first makes the signature check start at offset 0 and leaves the stream at the
        // first chunk for the loop below.
        stream.rewind();
        if (!isPngSignature(stream)) {
            throw new InvalidImageException("Not a valid png image.");
        } else {
            // Chunk readers and the skip step read through this object, built on the base stream,
            // while the loop below tests the SubStream's own position and length.
            GifStreamWriter reader = new GifStreamWriter(stream.getBaseStream());
            GenericList chunks = new GenericList<>();
            GenericList dataChunks = new GenericList<>();
            PngInfo info = new PngInfo();

            // The normal exit is the return on the end chunk, so a stream that runs out first
            // falls through to null.
            while (stream.getPosition() < stream.getLength()) {
                // A null reader means this chunk type is not handled here.
                ChunkReader chunkReader = ChunkReaderFactory.getReader(reader);
                if (chunkReader == null) {
                    // No reader for this chunk: skip its length, type, data and CRC
                    reader.seek(reader.readInt32() + 8, 1);
                } else {
                    Chunk chunk = chunkReader.read(reader);
                    chunks.addItem(chunk);
                    // The header sets color type, bit depth, size and interlacing. The
                    // transparency step below reads the color type back from info, so it relies on
                    // the header having been read first.
                    if (TypeHelper.isInstanceOf(chunk, HeaderChunk2.class)) {
                        HeaderChunk2 headerChunk = (HeaderChunk2) chunk;
                        info.setColorType(headerChunk.getColorType());
                        info.setBitDepth(headerChunk.getBitDepth());
                        info.setHeight(headerChunk.getHeight());
                        info.setWidth(headerChunk.getWidth());
                        info.setInterlaced(headerChunk.getInterlaceMethod());
                    }

                    if (TypeHelper.isInstanceOf(chunk, PaletteChunk2.class)) {
                        info.setPalette(((PaletteChunk2) chunk).getPalette());
                    }

                    // Transparency is applied only for color types 0 and 2. For any other type the
                    // chunk is still kept in the chunk list, but info is left unchanged.
                    if (TypeHelper.isInstanceOf(chunk, TransparencyChunk2.class) && (info.getColorType() == 0 || info.getColorType() == 2)) {
                        TransparencyChunk2 transparencyChunk = (TransparencyChunk2) chunk;
                        info.setAlphaEnabled(true);
                        byte[] transparency;
                        switch (info.getColorType()) {
                            case 0:
                                transparency = transparencyChunk.getTransparency();
                                if (transparency.length != 2) {
                                    throw new ImagingException(StringHelper.EMPTY, new ChunkCorruption("Corrupt transparency chunk."));
                                }

                                // Two big-endian bytes form one 16-bit gray level that is used for
                                // all three channels; for example, bytes 0x01 0x02 give 258.
                                // Levels above 32767 become negative once cast to short.
                                short gray = (short) ((transparency[0] & 255) << 8 | transparency[1] & 255);
                                info.setTransparency(RasterUtil.packRgb(gray, gray, gray));
                                break;
                            case 2:
                                transparency = transparencyChunk.getTransparency();
                                if (transparency.length != 6) {
                                    throw new ImagingException(StringHelper.EMPTY, new ChunkCorruption("Corrupt transparency chunk."));
                                }

                                // Six bytes give three big-endian 16-bit samples, passed as red,
                                // green and blue, each combined the same way as the gray level.
                                info.setTransparency(RasterUtil.packRgb((short) ((transparency[0] & 255) << 8 | transparency[1] & 255), (short) ((transparency[2] & 255) << 8 | transparency[3] & 255), (short) ((transparency[4] & 255) << 8 | transparency[5] & 255)));
                                break;
                            default:
                                throw new ArgumentOutOfRangeException();
                        }
                    }

                    if (TypeHelper.isInstanceOf(chunk, BackgroundColorChunk.class)) {
                        BackgroundColorChunk backgroundChunk = (BackgroundColorChunk) chunk;
                        info.setBackgroundEnabled(true);
                        info.setBackground(backgroundChunk.getColor());
                    }

                    if (TypeHelper.isInstanceOf(chunk, PhysicalDimensionsChunk.class)) {
                        PhysicalDimensionsChunk dimensionsChunk = TypeHelper.cast(chunk, PhysicalDimensionsChunk.class);
                        info.setDpiEnabled(true);
                        // Pixels per unit divided by inches per meter gives pixels per inch; for
                        // example, 2835 / 39.3701 is about 72.0, which rounds to 72.
                        info.setDpiX(MathHelper.round(dimensionsChunk.getPixelsPerUnitX() / 39.3701));
                        info.setDpiY(MathHelper.round(dimensionsChunk.getPixelsPerUnitY() / 39.3701));
                    }

                    if (TypeHelper.isInstanceOf(chunk, ImageDataChunk.class)) {
                        dataChunks.addItem((ImageDataChunk) chunk);
                    }

                    if (TypeHelper.isInstanceOf(chunk, ImageEndChunk.class)) {
                        // The end chunk finishes decoding: every chunk collected so far, including
                        // this one, is handed over in read order together with the progress
                        // object.
                        PngImage2 pngImage = new PngImage2(info, (Chunk[]) chunks.toArray(new Chunk[0]), progress);
                        GifImage2 image = new GifImage2(info, pngImage);
                        image.setHeader(info);
                        return image;
                    }
                }
            }

            // Reached only when the stream ends before an end chunk is read.
            return null;
        }
    }
}
