/*
 * Picks one of two decoder kinds for a stream by comparing its first bytes with fixed header
 * arrays. It then builds the matching decoder with a resolution taken from the render settings,
 * attaches the memory manager, and resets the decoder source's object type to index 0, level 0.
 * The second constructor runs the same setup and then swaps in the caller's object type.
 * detectFormat rewinds the stream to position 0 both before and after reading, so the decoder
 * later starts from the beginning.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2000;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PathBatch;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff.FontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff.DecoderSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imagecodec2.Blend;
import com.belvovio.viewer.internal.c.a.pd.internal.options3.RenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

/**
 * internal CLASS, DO NOT USE.
 */
public class Jp2ImageLoader {
    private int decoderType;
    private ImageDecoder decoder;

    /**
     * Initializes a new instance of the <see cref="Jp2ImageLoader" /> class.
     *
     * @param sourceStream The source stream.
     * @param memoryManager The memory manager.
     * @param imageDataInfo The image data information.
     */
    public Jp2ImageLoader(Stream2 sourceStream, MemoryManager memoryManager, ImageDataOptions imageDataInfo) {
        // detectFormat reports the kind through a one-element array because Java has no out
        // parameters; whatever the array holds beforehand is overwritten.
        int[] tempDecoderType = new int[] { decoderType };
        // Passing true makes an unrecognised header throw, so construction stops before any
        // decoder is built.
        Jp2ImageLoader.detectFormat(sourceStream, true, tempDecoderType);
        decoderType = tempDecoderType[0];
        setDecoder(createDecoder(TypeHelper.as((imageDataInfo), RenderSettings.class)));
        getDecoder().setMemoryManager(memoryManager);
        // Must follow setDecoder, because initDecoder reads the decoder's image options through
        // getDecoder.
        initDecoder();
    }

    /**
     * Initializes a new instance of the <see cref="Jp2ImageLoader" /> class.
     *
     * @param sourceStream The source stream.
     * @param memoryManager The memory manager.
     * @param imageParams The image parameters.
     * @param imageDataInfo The image data information.
     */
    public Jp2ImageLoader(Stream2 sourceStream, MemoryManager memoryManager, ObjectType imageParams, RenderSettings imageDataInfo) {
        this(sourceStream, memoryManager, imageDataInfo);
        // Runs after the delegated constructor's initDecoder, so it replaces the default object
        // type created there.
        getDecoder().getImageOptions().getSource().setObjectType(imageParams);
    }

    public ImageDecoder getDecoder() {
        return decoder;
    }

    public void setDecoder(ImageDecoder value) {
        decoder = value;
    }

    public ObjectType getImageParams() {
        // A source always exists here, because initDecoder creates one during construction when
        // the options lack it.
        return getDecoder().getImageOptions().getSource().getObjectType();
    }

    /**
     * Detects the format.
     *
     * @param stream Input stream
     * @param throwIfInvalid Throw exception if file is invalid.
     * @return True if stream is in JPEF2000 format
     */
    public static boolean detectFormat(Stream2 stream, boolean throwIfInvalid, int[] decoderType) {
        byte[] libJp2Header = new byte[] { 0x00, 0x00, 0x00, 0x0C, 0x6A, 0x50, 0x20, 0x20, 0x0D, 0x0A, (byte)0x87, 0x0A };
        byte[] tempHeader = new byte[] { 13, 10, (byte)0x87, 10 };
        byte[] j2kHeader = new byte[] { (byte)0xFF, (byte)0x4F, (byte)0xFF, (byte)0x51 };
        byte[] skiaHeader = new byte[] { 0x00, 0x00, 0x00, 0x0C };

        // Set before any check so that a false return leaves type 0.
        decoderType[0]  = 0;

        stream.seek(0L, 0);
        byte[] tmpBuffer = new byte[12];
        int idx = 0;
        // Bytes this read does not fill stay zero from array creation, so a short stream simply
        // fails to match.
        stream.read(tmpBuffer, idx, tmpBuffer.length);
        stream.seek(0L, 0);

        // Only the first four bytes are compared with the three 4-byte header arrays. The whole
        // 12-byte buffer is compared only with the 12-byte array.
        byte[] currentHeader = new byte[4];
        System.arraycopy(tmpBuffer, 0, currentHeader, 0, currentHeader.length);

        // A match with any of these three arrays selects type 1. They are tested before the type 0
        // array.
        if ((PathBatch.startsWith(tmpBuffer, libJp2Header))
                || (PathBatch.startsWith(currentHeader, tempHeader))
                || (PathBatch.startsWith(currentHeader, skiaHeader))) {
            decoderType[0]  = 1;
        } else if (PathBatch.startsWith(currentHeader, j2kHeader)) {
            decoderType[0]  = 0;
        } else if (throwIfInvalid) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception(
                    "File header is invalid or is not supported. Supported jp2 and j2k headers.");
        } else {
            return false;
        }

        return true;
    }

    private ImageDecoder createDecoder(RenderSettings settings) {
        // Null settings fall back to a resolution of 130.
        int resolution = settings == null ? 130 : settings.getResolution();
        // Type 0 builds PaintFactory, type 1 builds FontSource2, and any other value reaches the
        // Blend throw. detectFormat only ever stores 0 or 1.
        switch (decoderType ) {
            case 0:
                return new PaintFactory(resolution);
            case 1:
                return new FontSource2(resolution);
        }
        throw new Blend("No appropriated decoder for decoding found.");
    }

    private void initDecoder() {
        ImageOptionsBase imageOptions = getDecoder().getImageOptions();
        if (imageOptions.getSource() == null) {
            imageOptions.setSource(new DecoderSource());
        }
        // Always replaces any existing object type with a fresh one, so earlier index or level
        // values are discarded.
        imageOptions.getSource().setObjectType(new ObjectType());
        ObjectType imgParams = imageOptions.getSource().getObjectType();
        imgParams.setIndex(0);
        imgParams.setLevel(0);
    }
}
