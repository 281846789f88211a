/*
 * Loads a PNG stream into a PngImage2. create checks the signature, then reads chunks in order.
 * applyChunk copies header, palette, transparency, background, resolution, XMP and time data into
 * one PngInfo, and compressed data chunks are collected in file order. The end chunk triggers
 * building the image from that PngInfo and the collected data through a PngDataLoader. Chunk
 * parser lookup is serialised across all instances by the static chunkLock.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageloaders;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.lib.graphics.imaging.StreamContainer;
import com.belvovio.viewer.internal.lib.graphics.imaging.exceptions.DataLengthException;
import com.belvovio.viewer.internal.lib.graphics.imaging.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.lib.graphics.imaging.exceptions.streams.CorruptStreamException;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.FallbackValueAccessor;
import com.belvovio.viewer.internal.shaded.vendor.imaging.support.pngmath.AlphaMasker;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngBackgroundRgbChunk;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngChunk2;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngCompressedDataChunk;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngEndChunk;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngHeaderChunk;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngPaletteChunk;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngPhysicalDimensionsChunk;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.TimeChunk;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.TransparencyChunk2;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.XmpChunk;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.parsers.ChunkParser;
import com.belvovio.viewer.internal.c.a.cd.g.parsers.ChunkParsers;
import com.belvovio.viewer.internal.lib.graphics.imaging.formats.pngdata.PngDataLoader;
import com.belvovio.viewer.internal.png.image.PngDataStream;
import com.belvovio.viewer.internal.lib.graphics.imaging.formats.pngimage.PngImage2;
import com.belvovio.viewer.internal.png.image.PngInfo;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Creator;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.lib.graphics.imaging.formats.signature.PngSignature;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.common.formats.metadata.support.parsers.XmpReader;
import com.belvovio.viewer.internal.xmp.core.XmpMetadata;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class PngImageLoader extends FallbackValueAccessor implements Creator {
    /**
     * Static, so every PngImageLoader and any other code using it share one lock around
     * ChunkParsers.findParser.
     */
    public static final Object chunkLock = new Object();

    /**
     * Reads eight bytes from the current position and stops comparing at the first mismatch,
     * leaving the stream after those bytes either way; create rewinds before calling it so the
     * check sees the first bytes.
     */
    public static boolean hasPngSignature(StreamContainer stream) {
        boolean result = true;
        byte[] test = new byte[8];
        stream.read(test, 0, test.length);
        byte[] signature = PngSignature.getBytes();

        for (int i = 0; i < 8; ++i) {
            if (test[i] != signature[i]) {
                result = false;
                break;
            }
        }

        return result;
    }

    @Override
    public RasterImage2 create(StreamContainer stream, ContextOptions options) {
        stream.seekBegin();
        if (!hasPngSignature(stream)) {
            throw new ImageFormatException("Not a valid png image.");
        } else {
            PngDataStream dataStream = new PngDataStream(stream.getStream(), false);
            RasterImage2 loaded;
            // The try/finally closes dataStream on every exit, including a thrown parse error and
            // a null result.
            try {
                ItemList<PngChunk2> imageData = new ItemList<PngChunk2>();
                PngInfo current = new PngInfo();

                // Each pass handles one chunk. The loop ends only at an end chunk, where the image
                // is built, or at the end of the stream, where null is returned even if data
                // chunks were read.
                while (true) {
                    if (stream.getPosition() < stream.getLength()) {
                        ChunkParser parser;
                        synchronized (chunkLock) {
                            parser = ChunkParsers.findParser(dataStream);
                        }

                        // An unknown chunk is skipped by reading its length and seeking past the
                        // data plus 8 bytes, the 4-byte type and 4-byte CRC of the PNG chunk
                        // layout; it never reaches applyChunk.
                        if (parser == null) {
                            // Skip an unknown chunk.
                            dataStream.seek(dataStream.readUInt32() + 8L, 1);
                            continue;
                        }

                        PngChunk2 chunk = parser.readChunk(dataStream, options);
                        // Chunks handled by applyChunk only change current and are not kept.
                        if (applyChunk(chunk, current)) {
                            continue;
                        }

                        // A chunk that is not applied and is neither compressed data nor the end
                        // chunk is read and then discarded.
                        if (!TypeHelper.isInstance(chunk, PngCompressedDataChunk.class)) {
                            if (!TypeHelper.isInstance(chunk, PngEndChunk.class)) {
                                continue;
                            }

                            // By the end chunk, current holds every value applyChunk stored from
                            // earlier chunks, and imageData holds the data chunks in file order,
                            // which PngDataLoader receives.
                            PngImage2 result = PngImage2.create(current, new PngDataLoader(current, imageData, options, this.getCurrent()));
                            result.setInfo(current);
                            loaded = result;
                            break;
                        }

                        imageData.addItem((PngCompressedDataChunk) chunk);
                        continue;
                    }

                    loaded = null;
                    break;
                }
            } finally {
                dataStream.close();
            }

            return loaded;
        }
    }

    /**
     * Returns true when the chunk's content was stored into info, or deliberately ignored, as with
     * a transparency chunk for other colour types. Returns false for null and for every chunk type
     * it does not know, which create then tests for data and end chunks. Later chunks of the same
     * kind overwrite earlier values.
     */
    public static boolean applyChunk(PngChunk2 current, PngInfo info) {
        if (current == null) {
            return false;
        } else if (current instanceof PngHeaderChunk) {
            PngHeaderChunk headerChunk = (PngHeaderChunk) current;
            info.setColorType(headerChunk.getColorType());
            info.setBitDepth(headerChunk.getBitDepth());
            info.setLength(headerChunk.getWidth());
            info.setDataSize(headerChunk.getHeight());
            info.setInterlaceMethod(headerChunk.getInterlaceMethod());
            return true;
        } else if (current instanceof PngPaletteChunk) {
            info.setColorSpace(((PngPaletteChunk) current).getPalette());
            return true;
        } else {
            int alpha;
            if (current instanceof TransparencyChunk2) {
                TransparencyChunk2 trChunk = (TransparencyChunk2) current;
                // Colour type 3 is indexed colour. The palette is rewritten only when some entry
                // is not 255, so an all-opaque or empty alpha list leaves it as is.
                if (info.getColorType() == 3) {
                    alpha = 0;
                    byte[] alphaData = trChunk.getData();
                    int dataLength = alphaData.length;

                    for (int i = 0; i < dataLength; ++i) {
                        byte color1 = alphaData[i];
                        if ((color1 & 255) != 255) {
                            alpha = 1;
                            break;
                        }
                    }

                    if (alpha != 0) {
                        info.setColorSpace(AlphaMasker.applyAlpha(info.getColorSpace(), trChunk.getData()));
                    }

                    return true;
                } else if (info.getColorType() == 0 || info.getColorType() == 2) {
                    info.setHasMetadata(true);
                    short g;
                    int green;
                    switch (info.getColorType()) {
                        case 0:
                            byte[] grayBytes;
                            if ((grayBytes = trChunk.getData()).length != 2) {
                                throw new DataLengthException(Strings.EMPTY_STRING, new CorruptStreamException("Corrupt transparency chunk."));
                            }

                            // Example: bytes 0x01, 0x00 give 256, used for all three channels; the
                            // cast to short turns values above 32767 negative.
                            g = (short) ((grayBytes[0] & 255) << 8 | grayBytes[1] & 255);
                            info.writeChunkBufferTo(Color2.fromRgb(g, g, g));
                            break;
                        case 2:
                            byte[] rgbBytes;
                            if ((rgbBytes = trChunk.getData()).length != 6) {
                                throw new DataLengthException(Strings.EMPTY_STRING, new CorruptStreamException("Corrupt transparency chunk."));
                            }

                            // The red sample is held in alpha; for example, bytes 00 FF 00 10 00
                            // 00 give red 255, green 16 and blue 0.
                            alpha = (rgbBytes[0] & 255) << 8 | rgbBytes[1] & 255;
                            green = (rgbBytes[2] & 255) << 8 | rgbBytes[3] & 255;
                            int blue = (rgbBytes[4] & 255) << 8 | rgbBytes[5] & 255;
                            info.writeChunkBufferTo(Color2.fromRgb(alpha, green, blue));
                            break;
                        default:
                            throw new ArgumentOutOfRangeException2();
                    }

                    return true;
                } else {
                    // Other colour types accept the chunk without storing anything.
                    return true;
                }
            } else if (current instanceof PngBackgroundRgbChunk) {
                PngBackgroundRgbChunk bkgChunk = (PngBackgroundRgbChunk) current;
                // A background chunk sets the interlaced flag as well as the colour.
                info.setInterlaced(true);
                info.writeFilterBufferTo(Color2.fromArgb(bkgChunk.getRgbColor()));
                return true;
            } else if (current instanceof PngPhysicalDimensionsChunk) {
                PngPhysicalDimensionsChunk physChunk = (PngPhysicalDimensionsChunk) current;
                info.setHasResolution(true);
                // Pixels per metre to dots per inch.
                info.setHorizontalResolution(MathOps.roundHalfEven(physChunk.getPixelsPerUnitX() / 39.3701));
                info.setVerticalResolution(MathOps.roundHalfEven(physChunk.getPixelsPerUnitY() / 39.3701));
                return true;
            } else {
                XmpMetadata metadata;
                if (current instanceof XmpChunk) {
                    XmpChunk xmpChunk = (XmpChunk) current;
                    // Null or empty XMP text is skipped. A RuntimeException while parsing is
                    // swallowed, so bad XMP leaves the earlier palette value unchanged and the
                    // chunk still counts as handled.
                    if (!Strings.isNullOrEmpty(xmpChunk.getXmp())) {
                        try {
                            metadata = (new XmpReader(xmpChunk.getXmp())).readXmp();
                            info.setPalette(metadata);
                        } catch (RuntimeException ignored) {
                        }
                    }

                    return true;
                } else if (current instanceof TimeChunk) {
                    TimeChunk timeChunk = (TimeChunk) current;
                    info.setMetadataText(timeChunk.getTime().format("G"));
                    return true;
                } else {
                    return false;
                }
            }
        }
    }
}
