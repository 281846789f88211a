/*
 * Reads PNG images. load rewinds the stream and checks the eight-byte signature, then walks the
 * chunks, getting a handler for each from a shared factory under the static lock. applyChunkData
 * merges header, palette, transparency, background, resolution, XMP and text chunks into one
 * ImageData. Chunks it does not take are checked next: data chunks are collected in order, and an
 * end chunk produces a PngImage2 backed by a PngDataProvider2 over them. If the stream runs out
 * first, the same image is built when at least one data chunk was read, and null is returned
 * otherwise.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunkhandlers.ChunkHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunkhandlers.ChunkHandlerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.logging.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.palettes.PaletteFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.PixelDataLoaderBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pngchunks.BackgroundChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pngchunks.Chunk;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pngchunks.DataChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pngchunks.EndChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pngchunks.HeaderChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pngchunks.MetadataChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pngchunks.PaletteChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pngchunks.ResolutionChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pngchunks.TextChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pngchunks.TransparencyChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pngdata.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pngdata.SourceStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pngproviders.PngDataProvider2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.signatures.PngSignature;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmp.XmpPacketParser;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.ImageLoadException2;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.CorruptDataException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.png.PngImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

/**
 * Png Image loader
 */
public class PngLoader2 extends PixelDataLoaderBase implements ImageLoader {

    /**
     * Turns a resolution given per meter into one per inch: 2835 / 39.3701 ≈ 72.01, which rounds
     * to 72.
     */
    private static final double inchesPerMeter = 39.3701;
    // Serializes access to the chunk handler factory.
    public static final Object lock = new Object();

    /**
     * Checks if the specified data stream is valid png.
     *
     * @param stream The stream.
     * @return The value indicating whether the specified file is valid png file or not.
     */
    public static boolean hasPngSignature(OffsetStream stream) {
        // Compares eight bytes read from the current position, so the caller must place the stream
        // at the start first; the loop stops at the first byte that differs from
        // PngSignature.getSignature().
        boolean isPng = true;
        byte[] buffer = new byte[8];
        stream.read(buffer, 0, buffer.length);
        byte[] pngSign = PngSignature.getSignature();
        for (int i = 0; i < 8; i++) {
            if (buffer[i] != pngSign[i]) {
                isPng = false;
                break;
            }
        }
        return isPng;
    }

    /**
     * Loads from specified dataStream using the specified load options.
     *
     * @param stream  The stream.
     * @param options The options.
     * @return Loaded data as object otherwise, null.
     */
    @Override
    public FloatValue load(OffsetStream stream, final ImageDataOptions options) {
        // Rewinds first because hasPngSignature compares from wherever the stream currently
        // stands.
        stream.seekBegin();

        if (!hasPngSignature(stream)) {
            throw new ImageLoadException2("Not a valid png image.");
        }

        // Chunks are read through a SourceStream over the underlying base stream; the finally
        // block closes it on every exit, including the early return at the end chunk and any
        // exception thrown while reading.
        SourceStream staticStream = new SourceStream(stream.getBaseStream(), false);
        try {
            ItemList chunks = new ItemList<>();
            ImageData imageData = new ImageData();
            // Used only as a flag: the first data chunk sets it to 1 and it never rises further;
            // it decides between an image and null when the stream ends without an end chunk.
            int dataChunksCount = 0;
            while (stream.getPosition() < stream.getLength()) {
                ChunkHandler handler;

                // Only the handler lookup is inside the lock; reading the chunk with that handler
                // happens after the lock is released.
                synchronized (lock) {
                    handler = ChunkHandlerFactory.getHandler(staticStream);
                }

                if (handler != null) {
                    Chunk chunk = handler.read(staticStream, options);

                    // Chunks that applyChunkData takes are finished here; only kinds it rejects, a
                    // null chunk included, go on to the data and end checks.
                    if (!applyChunkData(chunk, imageData)) {
                        if (TypeHelper.isOfType(chunk, DataChunk.class)) {
                            if (dataChunksCount == 0) {
                                dataChunksCount = 1;
                            }
                            // Data chunks are kept in file order and handed to PngDataProvider2
                            // together with the header fields gathered so far.
                            chunks.addItem((DataChunk) chunk);
                        } else if (TypeHelper.isOfType(chunk, EndChunk.class)) {
                            // An end chunk ends loading at once, so bytes after it are never read;
                            // the image is built even if no data chunk came before it.
                            PngImage2 pngImage = PngImage2.create(imageData,
                                    new PngDataProvider2(imageData, chunks, options, getOptions()));
                            pngImage.setImageData(imageData);
                            return pngImage;
                        }
                    }
                } else {
                    // No handler for this chunk: skip ahead
                    staticStream.seek(staticStream.readInt32() + 8L, 1);
                }
            }

            // Reached only when the stream ran out without an end chunk, so the image here is
            // built from whatever data chunks were read.
            if (dataChunksCount != 0) {
                //try to handle imcompletely loaded images if possible
                PngImage2 pngImage = PngImage2.create(imageData,
                        new PngDataProvider2(imageData, chunks, options, getOptions()));
                pngImage.setImageData(imageData);
                return pngImage;
            } else {
                return null;
            }

        } finally {
            staticStream.close();
        }
    }

    /**
     * Applies the data from the specified data chunk.
     *
     * @param chunk     The chunk.
     * @param imageData The image data.
     * @return <c>true</c> if chunk data were applied; otherwise, <c>false</c>.
     */
    public static boolean applyChunkData(Chunk chunk, ImageData imageData) {
        // Returns true for each of the seven chunk kinds below even when nothing is stored, as for
        // an empty metadata chunk or a transparency chunk with another colour type; a null chunk
        // or any other kind leaves imageData untouched and returns false.
        if (chunk == null) {
            return false;
        }

        // The transparency branch reads the colour type stored here, so it behaves as intended
        // only when the header chunk was applied before it.
        if (chunk instanceof HeaderChunk) {
            HeaderChunk headerChunk = (HeaderChunk) chunk;
            imageData.setWidth(headerChunk.getWidth());
            imageData.setHeight(headerChunk.getHeight());
            imageData.setBitDepth(headerChunk.getBitDepth());
            imageData.setColorType(headerChunk.getColorType());
            imageData.setInterlaceMethod(headerChunk.getInterlaceMethod());
        } else if (chunk instanceof PaletteChunk) {
            PaletteChunk paletteChunk = (PaletteChunk) chunk;
            imageData.setPalette(paletteChunk.getPalette());
        } else if (chunk instanceof TransparencyChunk) {
            TransparencyChunk transparencyChunk = (TransparencyChunk) chunk;

            // Color types: 0 grayscale, 2 truecolour, 3 indexed
            if (imageData.getColorType() == 3) {
                // The palette is rebuilt only when some alpha byte is below 0xFF; for example,
                // values FF FF 80 trigger PaletteFactory.createPalette, while all-FF values keep
                // the existing palette.
                boolean needColorUpdate = false;

                for (byte data : transparencyChunk.getValues()) {
                    // The mask is needed because Java bytes are signed: 0xFF read as a byte is -1
                    // and would never equal 255 without it.
                    if ((data & 0xFF) != 0xFF) {
                        needColorUpdate = true;
                        break;
                    }
                }

                if (needColorUpdate) {
                    imageData.setPalette(PaletteFactory.createPalette(imageData.getPalette(),
                            transparencyChunk.getValues()));
                }
            } else if (imageData.getColorType() == 0
                    || imageData.getColorType() == 2) {
                // For grayscale and truecolour the chunk holds a single colour to treat as
                // transparent, not an alpha value per palette entry.
                imageData.setHasTransparency(true);

                switch (imageData.getColorType()) {
                    case 0:
                        byte[] grayscaleValues = transparencyChunk.getValues();

                        if (grayscaleValues.length == 2) {
                            // The two bytes form one big-endian sample, used for all three
                            // channels; for example, bytes 01 2C give 300.
                            short v = (short) (((grayscaleValues[0] & 0xff) << 8) | (grayscaleValues[1] & 0xff));
                            imageData.setTransparentColor(Color2.fromArgb(v, v, v));
                        } else {
                            // Any other length throws NotInitializedException wrapping a
                            // CorruptDataException, which leaves load as well after the stream is
                            // closed.
                            throw new NotInitializedException(StringUtils.EMPTY,
                                    new CorruptDataException("Corrupt transparency chunk."));
                        }
                        break;
                    case 2:
                        byte[] truecolourValues = transparencyChunk.getValues();

                        // The six bytes are three big-endian 16-bit samples in red, green, blue
                        // order; for example, 00 FF 00 00 00 10 gives r=255, g=0, b=16.
                        if (truecolourValues.length == 6) {
                            int r = ((truecolourValues[0] & 0xff) << 8) | (truecolourValues[1] & 0xff);
                            int g = ((truecolourValues[2] & 0xff) << 8) | (truecolourValues[3] & 0xff);
                            int b = ((truecolourValues[4] & 0xff) << 8) | (truecolourValues[5] & 0xff);
                            imageData.setTransparentColor(Color2.fromArgb(r, g, b));
                        } else {
                            throw new NotInitializedException(StringUtils.EMPTY,
                                    new CorruptDataException("Corrupt transparency chunk."));
                        }
                        break;
                    default:
                        throw new ArgumentOutOfRangeException();
                }
            }
        } else if (chunk instanceof BackgroundChunk) {
            BackgroundChunk bkgChunk = (BackgroundChunk) chunk;
            imageData.setHasBackground(true);
            imageData.setBackgroundColor(Color2.fromArgb(bkgChunk.getColor()));
        } else if (chunk instanceof ResolutionChunk) {
            ResolutionChunk resolutionChunk = (ResolutionChunk) chunk;
            imageData.setHasResolution(true);
            // The chunk's values are per meter and are stored per inch after rounding; for
            // example, 3780 / 39.3701 ≈ 96.01 becomes 96.
            imageData.setHorizontalResolution(MathUtils.roundToInt(resolutionChunk.getX() / inchesPerMeter));
            imageData.setVerticalResolution(MathUtils.roundToInt(resolutionChunk.getY() / inchesPerMeter));
        } else if (chunk instanceof MetadataChunk) {
            MetadataChunk metadata = (MetadataChunk) chunk;
            if (!StringUtils.isNullOrEmpty(metadata.getData())) {
                // A parse failure is logged and swallowed and the method still returns true, so a
                // bad XMP packet does not stop the image from loading.
                try {
                    imageData.setXmpData(new XmpPacketParser(metadata.getData()).parseParts());
                } catch (RuntimeException e) {
                    Logger2.error("Failed to read XMP data");
                }
            }
        } else if (chunk instanceof TextChunk) {
            TextChunk textChunk = (TextChunk) chunk;
            String commentValue;
            // Only the content's value under the key "G" is stored as the image text.
            commentValue = textChunk.getContent().getValue("G");
            imageData.setText(commentValue);
        } else {
            //ignore all other cases
            return false;
        }

        return true;
    }
}
