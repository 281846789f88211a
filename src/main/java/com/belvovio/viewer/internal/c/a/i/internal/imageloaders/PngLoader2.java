/*
 * Loads a PNG image by checking the eight-byte signature and then walking the chunk stream. Each
 * chunk is located through ChunkReaderRegistry, read, and passed to applyChunk, which folds
 * header, palette, transparency, background, resolution, XMP and time chunks into one PngOptions2.
 * Compressed data chunks are collected in order. An end chunk, or reaching the stream's end after
 * at least one data chunk, turns the options and collected chunks into a PngImage2 backed by a
 * PngRasterImage. The static chunkLock serializes registry lookups across all instances.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageloaders;

import com.belvovio.viewer.internal.common.api.imaging.Binding;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.common.api.imaging.LicenseType;
import com.belvovio.viewer.internal.common.api.imaging.errors.ImageFormatException;
import com.belvovio.viewer.internal.common.api.imaging.errors.ImagingException;
import com.belvovio.viewer.internal.common.api.imaging.errors.detail.ImageException2;
import com.belvovio.viewer.internal.imaging.png2.PngImage2;
import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.common.api.imaging.internal.loaders.ImageLoaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.png.PngRasterImage;
import com.belvovio.viewer.internal.png.chunk2.ChunkReader;
import com.belvovio.viewer.internal.png.chunk2.ChunkReaderRegistry;
import com.belvovio.viewer.internal.common.api.imaging.internal.pngformat.PngSignature;
import com.belvovio.viewer.internal.png.model.BackgroundChunk;
import com.belvovio.viewer.internal.png.model.Chunk;
import com.belvovio.viewer.internal.png.model.CompressedDataChunk;
import com.belvovio.viewer.internal.png.model.EndChunk;
import com.belvovio.viewer.internal.png.model.ImageHeaderChunk;
import com.belvovio.viewer.internal.png.model.PaletteChunk2;
import com.belvovio.viewer.internal.png.model.PhysicalDimensionsChunk;
import com.belvovio.viewer.internal.png.model.TimeChunk;
import com.belvovio.viewer.internal.png.model.TransparencyChunk3;
import com.belvovio.viewer.internal.png.model.XmpChunk;
import com.belvovio.viewer.internal.common.api.imaging.internal.pngpalette.PaletteTransparency;
import com.belvovio.viewer.internal.png.stream.BigEndianStream;
import com.belvovio.viewer.internal.png.stream.PngOptions2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.c.a.i.internal.xmp.XmpXmlParser;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class PngLoader2 extends ImageLoaderBase implements ImageLoader {
    public static boolean hasPngSignature(LicenseType stream) {
        // Reads eight bytes from the current position, so the stream advances past them whether or
        // not they match; callers must position the stream first, as load does by seeking to the
        // start.
        byte[] buffer = new byte[8];
        stream.read(buffer, 0, buffer.length);

        boolean result = true;
        byte[] signature = PngSignature.getSignature();
        for (int i = 0; i < 8; i++) {
            if (buffer[i] != signature[i]) {
                result = false;
                break;
            }
        }

        return result;
    }

    @Override
    public Image2 load(LicenseType stream, Binding options) {
        stream.seekBegin();

        if (!hasPngSignature(stream)) {
            throw new ImageFormatException("Invalid png image.");
        }

        // Chunks are read from the base stream through bes, while the loop condition checks
        // position and length on the outer stream.
        BigEndianStream bes = new BigEndianStream(stream.getBaseStream(), false);
        try {
            ObjectList<CompressedDataChunk> chunks = new ObjectList<CompressedDataChunk>();

            PngOptions2 pngOptions = new PngOptions2();
            boolean anyIdatChunk = false;

            while (stream.getPosition() < stream.getLength()) {
                ChunkReader chunkReader;
                // Only the registry lookup is held under the shared lock; reading the chunk itself
                // runs outside it.
                synchronized (chunkLock) {
                    chunkReader = ChunkReaderRegistry.findChunkReader(bes);
                }

                if (chunkReader != null) {
                    Chunk chunk = chunkReader.readChunk(bes, options);
                    // applyChunk returns false for chunks it does not absorb, so only those are
                    // tested for being data or end chunks; any other unabsorbed chunk is dropped.
                    if (!applyChunk(chunk, pngOptions)) {
                        if (TypeHelper.isInstanceOf(chunk, CompressedDataChunk.class)) {
                            if (!anyIdatChunk) {
                                anyIdatChunk = true;
                            }

                            chunks.addItem((CompressedDataChunk) chunk);
                        } else if (TypeHelper.isInstanceOf(chunk, EndChunk.class)) {
                            // Returning at the end chunk means bytes after it are never read.
                            PngImage2 img = PngImage2.create(pngOptions, new PngRasterImage(pngOptions, chunks, options, getLoadContext()));
                            img.setNativeImage(pngOptions);
                            return img;
                        }
                    }
                } else {
                    // If chunk reader not found, skip chunk data part.
                    bes.seek(bes.getChunkLength() + 8L, 1);
                }
            }

            // A stream that ends without an end chunk still yields an image if data was seen; with
            // no data chunk at all, load returns null instead of throwing.
            if (anyIdatChunk) {
                PngImage2 img = PngImage2.create(pngOptions, new PngRasterImage(pngOptions, chunks, options, getLoadContext()));
                img.setNativeImage(pngOptions);
                return img;
            }
            return null;
        } finally {
            // Closing bes runs on every exit path, including the early return and exceptions.
            bes.close();
        }
    }

    /**
     * Returns true when the chunk was absorbed into options, false for null or any other chunk
     * type. The header chunk must be applied before transparency, because the transparency branch
     * depends on the color type it sets.
     */
    public static boolean applyChunk(Chunk chunk, PngOptions2 options) {
        if (chunk == null) {
            return false;
        } else if (chunk instanceof ImageHeaderChunk) {
            ImageHeaderChunk ihdr = (ImageHeaderChunk) chunk;

            options.setColorType(ihdr.getColorType());
            options.setBitDepth(ihdr.getBitDepth());
            options.setInterlaceMethod(ihdr.getInterlaceMethod());
            options.setWidth(ihdr.getWidth());
            options.setHeight(ihdr.getHeight());
        } else if (chunk instanceof PaletteChunk2) {
            PaletteChunk2 ihdr = (PaletteChunk2) chunk;

            options.setPalette(ihdr.getPalette());
        } else if (chunk instanceof TransparencyChunk3) {
            TransparencyChunk3 trns = (TransparencyChunk3) chunk;

            // 3: indexed color
            if (options.getColorType() == 3) {
                // Palette alpha is applied only if some entry is below 255; for example, data
                // {255, 255, 128} changes the palette, while all-255 data leaves it as is.
                boolean hasTransparency = false;
                for (byte b : trns.getData()) {
                    if ((b & 0xff) != 255) {
                        hasTransparency = true;
                        break;
                    }
                }

                if (hasTransparency) {
                    options.setPalette(PaletteTransparency.apply(options.getPalette(), trns.getData()));
                }

                return true;
            } else if (options.getColorType() == 0 || options.getColorType() == 2) {
                options.setHasTransparentColor(true);

                switch (options.getColorType()) {
                    case 0: { // greyscale
                        byte[] data = trns.getData();
                        if (data.length != 2)
                            throw new ImagingException(StringHelper.EMPTY, new ImageException2("Corrupted transparency chunk."));

                        // Two big-endian bytes form one grey sample used for all three channels;
                        // for example, bytes 0x01, 0x2C give 300.
                        short gval = (short) ((data[0] & 0xff) << 8 | (data[1] & 0xff));
                        options.setTransparentColor(Color2.fromRgb(gval, gval, gval));
                    }
                    break;
                    case 2: { // truecolor without alpha
                        byte[] data = trns.getData();
                        if (data.length != 6)
                            throw new ImagingException(StringHelper.EMPTY, new ImageException2("Corrupted transparency chunk."));

                        // Six bytes give three big-endian 16-bit samples; for example, 00 FF 00 80
                        // 00 00 yields red 255, green 128, blue 0.
                        options.setTransparentColor(Color2.fromRgb(
                                ((data[0] & 0xff) << 8) | (data[1] & 0xff),
                                ((data[2] & 0xff) << 8) | (data[3] & 0xff),
                                ((data[4] & 0xff) << 8) | (data[5] & 0xff)));
                    }
                    break;
                    default:
                        throw new ArgumentOutOfRangeException();
                }
            }
        } else if (chunk instanceof BackgroundChunk) {
            BackgroundChunk bkgd = (BackgroundChunk) chunk;

            options.setHasBackgroundColor(true);
            options.setBackgroundColor(Color2.fromArgb(bkgd.getArgb()));
        } else if (chunk instanceof PhysicalDimensionsChunk) {
            PhysicalDimensionsChunk phys = (PhysicalDimensionsChunk) chunk;

            options.setHasResolution(true);
            // Pixels per unit are divided by inchesPerMeter and rounded via
            // MathHelper.RoundToEven; for example, 2835 gives about 72.008, stored as 72.
            options.setHorizontalResolution(MathHelper.RoundToEven(phys.getPixelsPerUnitX() / inchesPerMeter));
            options.setVerticalResolution(MathHelper.RoundToEven(phys.getPixelsPerUnitY() / inchesPerMeter));
        } else if (chunk instanceof XmpChunk) {
            XmpChunk xmp = (XmpChunk) chunk;

            if (!StringHelper.isNullOrEmpty(xmp.getXmpText())) {
                try {
                    XmpXmlParser parser = new XmpXmlParser(xmp.getXmpText());
                    options.setXmpData(parser.parse());
                } catch (RuntimeException e) {
                    Debug2.writeMessage("Failed to read XMP data");
                }
            }
        } else if (chunk instanceof TimeChunk) {
            TimeChunk time = (TimeChunk) chunk;

            options.setModificationTime(time.getModificationTime().format("G"));
        } else {
            return false;
        }

        return true;
    }

    /**
     * One meter is 39.3701 inches, so dividing a per-meter density by this gives a per-inch value.
     */
    private static final double inchesPerMeter = 39.3701;
    /**
     * Public and static, so it is shared by every PngLoader2 instance and other code may lock on
     * it too.
     */
    public static final Object chunkLock = new Object();
}
