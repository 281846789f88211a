package com.belvovio.viewer.internal.imaging.render2;

/**
 * Methods for encoding images with the JPEG and TIFF codecs, including
 * incremental multi-frame TIFF encoding via {@link CodecState}.
 */
public final class TiffEncoder {

    // --- Fields ---

    /**
     * Maps compression constants to codec parameter values.
     * Key: compression constant (1..5), Value: codec parameter integer.
     */
    private static final com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2 codecCache =
            new com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2();

    // --- Static Init ---

    static {
        // Only these five compressions have a codec value; JPEG and PACK_BITS have no entry here.
        codecCache.add3(TiffCompression.NONE, 6);
        codecCache.add3(TiffCompression.RLE, 5);
        codecCache.add3(TiffCompression.LZW, 2);
        codecCache.add3(TiffCompression.CCITT3, 3);
        codecCache.add3(TiffCompression.CCITT4, 4);
    }

    // --- Public Methods ---

    /**
     * Saves an image to the stream with the JPEG codec.
     *
     * <p>If the primary save fails, falls back to saving a bitmap copy of the image.</p>
     *
     * @param image  the image to encode
     * @param stream the target stream
     * @param offset the value of the encoder parameter
     */
    public static void encodeFrame(
            com.belvovio.viewer.internal.drawing6.ImageBase image,
            com.belvovio.viewer.internal.io.stream2.Stream2 stream,
            int offset) {
        // Throws ArgumentException when no registered codec matches the JPEG format.
        com.belvovio.viewer.internal.c.a.i.internal.imaging.CodecInfo encoder = findCodec(
                com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageFormat2.getJpeg());
        com.belvovio.viewer.internal.c.a.i.internal.imaging.CodecParameters params =
                new com.belvovio.viewer.internal.c.a.i.internal.imaging.CodecParameters();
        // Default CodecParameters holds one entry, the size buildCodecParameters also relies on,
        // so slot 0 is the only one.
        params.getEntries()[0] = new com.belvovio.viewer.internal.c.a.i.internal.imaging.TiffEntry(
                com.belvovio.viewer.internal.c.a.i.internal.imaging.CodecParameterType.FRAME_INDEX, offset);
        try {
            image.save(stream, encoder, params);
        } catch (Throwable e) {
            // Primary save failed — reset stream and fall back to saving a bitmap copy
            stream.setPosition(0L);
            com.belvovio.viewer.internal.drawing6.Bitmap2 bitmap =
                    new com.belvovio.viewer.internal.drawing6.Bitmap2(image);
            try {
                bitmap.save(stream, encoder, params);
            } finally {
                // The bitmap copy is disposed even when the retry throws; that exception reaches
                // the caller.
                bitmap.dispose();
            }
        }
    }

    /**
     * Initializes a new multi-frame TIFF encoding session and returns the persisted state.
     *
     * @param image               the first frame image
     * @param stream              the target stream
     * @param compression         the compression constant (see {@link TiffCompression})
     * @param scaleViewportToPage whether an additional encoder parameter is written before the compression one
     * @return the codec state for subsequent encoding calls
     */
    public static CodecState encodeFrameState(
            com.belvovio.viewer.internal.drawing6.ImageBase image,
            com.belvovio.viewer.internal.io.stream2.Stream2 stream,
            int compression,
            boolean scaleViewportToPage) {
        // Binarize for bitonal compression unless the pixel format is already 196865
        if (isBitonalCompression(compression)
                && image.getPixelFormat() != 196865) {
            // The cast throws ClassCastException unless the image is a Bitmap2. The binarized
            // image replaces the local one and is what gets saved and kept in the state.
            image = new ImageBinarizer().binarize(
                    (com.belvovio.viewer.internal.drawing6.Bitmap2) image);
        }
        com.belvovio.viewer.internal.c.a.i.internal.imaging.CodecParameters params =
                buildCodecParameters(compression, scaleViewportToPage);
        // This save writes the first frame. The same image object is stored in the state and
        // receives every later frame.
        image.save(stream,
                findCodec(com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageFormat2.getTiff()),
                params);
        CodecState state = new CodecState();
        state.setImage(image);
        // The compression constant is kept in the frame index field; encodeFrameWithState reads it
        // back to decide on binarization.
        state.setFrameIndex(compression);
        state.setParameters(params);
        return state;
    }

    /**
     * Appends a new frame to an existing multi-frame TIFF encoding session.
     *
     * @param image the next frame image
     * @param state the codec state from a previous call
     */
    public static void encodeFrameWithState(
            com.belvovio.viewer.internal.drawing6.ImageBase image,
            CodecState state) {
        // Binarize for bitonal compression unless the pixel format is already 196865
        if (isBitonalCompression(state.getFrameIndex())
                && image.getPixelFormat() != 196865) {
            image = new ImageBinarizer().binarize(
                    (com.belvovio.viewer.internal.drawing6.Bitmap2) image);
        }
        // Entry 0 keeps its directory and only its value is replaced. With scaleViewportToPage it
        // is the LAYOUT entry, otherwise the compression entry.
        state.getParameters().getEntries()[0] = new com.belvovio.viewer.internal.c.a.i.internal.imaging.TiffEntry(
                state.getParameters().getEntries()[0].getDirectory(), 23);
        // Frames must be added to the image from encodeFrameState, because it holds the stream
        // written so far.
        state.getImage().addFrame(image, state.getParameters());
    }

    /**
     * Finalizes a multi-frame TIFF encoding session.
     *
     * @param state the codec state from the encoding session
     */
    public static void reapplyState(CodecState state) {
        state.getParameters().getEntries()[0] = new com.belvovio.viewer.internal.c.a.i.internal.imaging.TiffEntry(
                state.getParameters().getEntries()[0].getDirectory(), 20);
        (state.getImage()).setEncoderParams(state.getParameters());
    }

    // --- Internal Logic ---

    private static com.belvovio.viewer.internal.c.a.i.internal.imaging.CodecParameters buildCodecParameters(
            int compression, boolean scaleViewport) {
        com.belvovio.viewer.internal.c.a.i.internal.imaging.TiffEntry compressionEntry =
                new com.belvovio.viewer.internal.c.a.i.internal.imaging.TiffEntry(
                        com.belvovio.viewer.internal.c.a.i.internal.imaging.CodecParameterType.COMPRESSION,
                        mapCodec(compression));
        // LAYOUT goes first and compression second. The later calls rewrite entry 0, which in this
        // case is LAYOUT.
        if (scaleViewport) {
            com.belvovio.viewer.internal.c.a.i.internal.imaging.CodecParameters params =
                    new com.belvovio.viewer.internal.c.a.i.internal.imaging.CodecParameters(2);
            params.getEntries()[0] = new com.belvovio.viewer.internal.c.a.i.internal.imaging.TiffEntry(
                    com.belvovio.viewer.internal.c.a.i.internal.imaging.CodecParameterType.LAYOUT, 18);
            params.getEntries()[1] = compressionEntry;
            return params;
        }
        com.belvovio.viewer.internal.c.a.i.internal.imaging.CodecParameters params =
                new com.belvovio.viewer.internal.c.a.i.internal.imaging.CodecParameters();
        params.getEntries()[0] = compressionEntry;
        return params;
    }

    private static int mapCodec(int compression) {
        return (Integer) codecCache.getItem(compression);
    }

    /**
     * Finds the registered codec info for the specified image format.
     *
     * @param format the image format to find the codec for
     * @return the matching codec info
     * @exception com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException if no codec is found
     */
    private static com.belvovio.viewer.internal.c.a.i.internal.imaging.CodecInfo findCodec(
            com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageFormat2 format) {
        // The first registered codec whose id matches the format's GUID is returned; later matches
        // are ignored.
        for (com.belvovio.viewer.internal.c.a.i.internal.imaging.CodecInfo codec
                : com.belvovio.viewer.internal.c.a.i.internal.imaging.CodecInfo.copyRegistered()) {
            if (com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource.areEqual(
                    codec.getAuxPalette(), format.getGuid())) {
                return codec;
            }
        }
        throw new com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException(
                com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper.concat(
                        new Object[]{"Cannot find a codec for ", format, "."}));
    }

    /**
     * Decides which compressions binarize frames before saving, both for the first frame and for
     * every added frame.
     */
    private static boolean isBitonalCompression(int compression) {
        // CCITT3 (3), CCITT4 (4), RLE (2)
        switch (compression) {
            case TiffCompression.RLE:
            case TiffCompression.CCITT3:
            case TiffCompression.CCITT4:
                return true;
            default:
                return false;
        }
    }

    // --- Constructor ---

    private TiffEncoder() {
    }
}
