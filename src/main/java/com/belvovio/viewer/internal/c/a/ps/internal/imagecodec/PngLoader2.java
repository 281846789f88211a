/*
 * Decodes PNG data by reading chunks one at a time after checking the 8-byte signature. Each chunk
 * goes first to applyChunk, which copies header, palette, transparency, background, resolution,
 * XMP and time data into a shared PngSettings. Unhandled IDAT chunks are collected in order, and
 * the end chunk turns the settings and collected data into a PngImage2. Chunks with no reader are
 * skipped by their length. If the stream runs out before an end chunk, load returns null.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.imagecodec;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Loader;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.c.ImageException2;
import com.belvovio.viewer.internal.c.a.ps.c.ImageFormatException;
import com.belvovio.viewer.internal.c.a.ps.c.b.ArgumentException2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.bN.Assert;
import com.belvovio.viewer.internal.memory.allocation.AbstractImageLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.pngutil.AlphaApplier;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.EndChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.HeaderChunk2;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.PaletteChunk2;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.PhysicalChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.PngChunk2;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.RgbBackgroundChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.TimeChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.TransparencyChunk2;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.XmpChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.BigEndianStream;
import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.PngSettings;
import com.belvovio.viewer.internal.c.a.ps.internal.pngdata.PngDataSource;
import com.belvovio.viewer.internal.vendor.drawing.ps.internal.png.PngSignature;
import com.belvovio.viewer.internal.c.a.ps.internal.pngimage.PngImage2;
import com.belvovio.viewer.internal.c.a.ps.internal.png2.ChunkFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.pngreaders.ChunkReader;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.xmp4.XmpDomReader;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.EntryIterable;

/**
 * Defines the image loader for .png format.
 */
class PngLoader2 extends AbstractImageLoader implements Loader {
    /**
     * Converts per-metre pixel counts to per-inch values; for example, 2835 pixels per metre /
     * 39.3701 gives about 72.0.
     */
    private static final double INCHES_PER_METER = 39.3701;

    /**
     * Reads 8 bytes from the current position and does not rewind, so the stream is left 8 bytes
     * further on; a byte mismatch clears the flag, but the loop still checks all 8.
     */
    public static boolean isPngSignature(StreamContainer2 stream) {
        boolean flag = true;
        byte[] bc = new byte[8];
        stream.read(bc, 0, bc.length);
        for (int i = 0; i < 8; i++) {
            if (bc[i] != PngSignature.getSignature()[i]) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Static, so calls to ChunkFactory.readChunkFrom are serialised across every loader instance.
     */
    private static final Object LOCK = new Object();

    /**
     * Loads an image from a stream.
     *
     * @param s           The stream.
     * @param loadOptions Load options. Can be null.
     * @return The image object.
     */
    @Override
    public final Image3 load(StreamContainer2 s, ImageLoadOptions loadOptions) {
        // Rewinds first, because isPngSignature reads from wherever the stream currently is; this
        // also undoes any earlier canLoad probe.
        s.seekBegin();
        if (!isPngSignature(s)) {
            throw new ImageFormatException("Not a valid png image.");
        }
        BigEndianStream br = new BigEndianStream(s.getInnerStream());
        // Collects image data chunks in the order they appear, so the image data keeps its
        // sequence when it is handed to PngDataSource.
        EntryIterable<com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.IdatChunk> idata = new EntryIterable<com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.IdatChunk>();
        PngSettings settings = new PngSettings();

        // Chunks are read through br while this test checks s, so the loop relies on both
        // following the same underlying position.
        while (s.getPosition() < s.getLength()) {
            ChunkReader chunkReader;
            synchronized (LOCK) {
                chunkReader = ChunkFactory.readChunkFrom(br);
            }
            if (chunkReader != null) {
                PngChunk2 chunk = chunkReader.readChunk(br, loadOptions);
                // Metadata chunks are fully handled by applyChunk, so the loop moves straight to
                // the next chunk.
                if (applyChunk(chunk, settings)) {
                    continue;
                }

                if (TypeHelper.isInstance(chunk, com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.IdatChunk.class)) {
                    idata.addItem((com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.IdatChunk) chunk);
                } else if (TypeHelper.isInstance(chunk, EndChunk.class)) {
                    // Returns at the end chunk, so any bytes after it are never read.
                    PngImage2 image = PngImage2.create(settings, new PngDataSource(settings, idata, loadOptions, getLoadContext()));
                    image.reportPhase(settings);
                    return image;
                }
            } else {
                // For an unrecognised chunk, reads a 32-bit length and seeks length + 8 with
                // origin 1; a length of 13 moves 21 bytes.
                int length = br.readInt32();
                br.seek(length + 8, 1);
            }
        }

        return null;
    }

    /**
     * Returns true when the chunk has been handled by updating settings, and false for a null or
     * unrecognised chunk; load then checks false results for data and end chunks.
     */
    public static boolean applyChunk(PngChunk2 chunk, PngSettings settings) {
        if (chunk == null) {
            return false;
        }

        if (TypeHelper.isInstance(chunk, HeaderChunk2.class)) {
            HeaderChunk2 header = (HeaderChunk2) chunk;
            settings.setColorType(header.getColorType());
            settings.setBitDepth(header.getBitDepth());
            settings.setWidth(header.getWidth());
            // The header height is stored through setDataLength, and the interlace method through
            // setCompressionLevel.
            settings.setDataLength(header.getHeight());
            settings.setCompressionLevel(header.getInterlaceMethod());
        } else if (TypeHelper.isInstance(chunk, PaletteChunk2.class)) {
            settings.setPalette(((PaletteChunk2) chunk).getPalette());
        } else if (TypeHelper.isInstance(chunk, TransparencyChunk2.class)) {
            TransparencyChunk2 trns = (TransparencyChunk2) chunk;

            // Palette images keep per-entry alpha from this chunk; the check below looks for any
            // entry that is not fully opaque.
            if (settings.getColorType() == 3) {
                int i = 0;
                byte[] bc = trns.getData();
                for (byte b : bc) {
                    if ((b & 0xff) != 0xFF) {
                        i = 1;
                        break;
                    }
                }

                // No alpha? - Don't apply
                if (i != 0) {
                    settings.setPalette(AlphaApplier.applyAlpha(settings.getPalette(), trns.getData()));
                }

                // Reports the chunk as handled even when every entry was 0xFF and the palette was
                // left unchanged.
                return true;
            } else if (settings.getColorType() == 0 ||
                    settings.getColorType() == 2) {
                // Color types other than 0, 2 and 3 leave settings unchanged, yet still reach the
                // final return true.
                settings.setHasBackground(true);
                switch (settings.getColorType()) {
                    case 0:
                        byte[] bc91 = trns.getData();
                        if (bc91.length != 2) {
                            throw new ImageException2(StringFormatter.EMPTY,
                                    new ArgumentException2("Corrupt transparency chunk."));
                        }
                        // Joins two bytes big-endian into one grey sample; bytes 0x00 and 0xFF
                        // give 255, which is used for all three channels.
                        short i2 = (short) ((bc91[0] & 0xff) << 8 | (bc91[1] & 0xff));
                        settings.copyTextTo(Color2.fromRgb(i2, i2, i2));

                        break;
                    case 2:
                        byte[] bc9 = trns.getData();
                        if (bc9.length != 6) {
                            throw new ImageException2(StringFormatter.EMPTY,
                                    new ArgumentException2("Corrupt transparency chunk."));
                        }

                        // Builds each channel from a big-endian byte pair; for example, 0x00 0x80
                        // gives 128 for red.
                        settings.copyTextTo(Color2.fromRgb((bc9[0] & 0xff) << 8|bc9[1] & 0xff, (bc9[2] & 0xff) << 8|bc9[3] & 0xff, (bc9[4] & 0xff) << 8|bc9[5] & 0xff));
                        break;
                    default:
                        throw new ArgumentOutOfRangeException();
                }
            }
        } else if (TypeHelper.isInstance(chunk, RgbBackgroundChunk.class)) {
            RgbBackgroundChunk bkgd = (RgbBackgroundChunk) chunk;
            // The background colour is stored together with the UsesAlpha flag, whatever the
            // chunk's color type.
            settings.setUsesAlpha(true);
            settings.copyMetadataTo(Color2.fromArgb(bkgd.getRgb()));
        } else if (TypeHelper.isInstance(chunk, PhysicalChunk.class)) {
            PhysicalChunk phys =
                    TypeHelper.cast(chunk, PhysicalChunk.class);
            settings.setHasResolution(true);
            // Per-unit counts are divided by INCHES_PER_METER without checking the chunk's unit
            // field.
            settings.setHorizontalResolution(MathUtils.toDouble(phys.getPixelsPerUnitX() / INCHES_PER_METER));
            settings.setVerticalResolution(MathUtils.toDouble(phys.getPixelsPerUnitY() / INCHES_PER_METER));
        } else if (TypeHelper.isInstance(chunk, XmpChunk.class)) {
            XmpChunk xmpChunk = (XmpChunk) chunk;
            // Null or empty XMP text is skipped, and a parse failure only logs a warning, leaving
            // any earlier XmpData in place.
            if (!StringFormatter.isNullOrEmpty(xmpChunk.getXmpText())) {
                try {
                    XmpDomReader domReader = new XmpDomReader(xmpChunk.getXmpText());
                    settings.setXmpData(domReader.getMetadata());
                } catch (RuntimeException e) {
                    Assert.warn("Failed to read XMP data");
                }
            }
        } else if (TypeHelper.isInstance(chunk, TimeChunk.class)) {
            TimeChunk timeChunk = (TimeChunk) chunk;
            settings.setTimestamp(timeChunk.getModificationTime().getTicks("G"));
        } else {
            // Unrecognised types, including data and end chunks, return false so that load can
            // handle them.
            return false;
        }

        return true;
    }
}
