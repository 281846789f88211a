/*
 * Picks and prepares a JPEG 2000 decoder for an image source. The constructor first calls
 * readSignature, which sets decoderType, then createDecoder builds the matching decoder, the
 * memory scope is attached, and initDecoder gives the decoder context a frame with an empty blend
 * spec. This order matters because createDecoder switches on decoderType.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.wavelet;

import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.c.a.ps.imaging.codecs.DecoderNotFoundException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ArrayUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.codestream2.AsyncResult;
import com.belvovio.viewer.internal.c.a.ps.internal.codestream2.BlendSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.codestream2.ConverterFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.codestream2.DecoderContext;
import com.belvovio.viewer.internal.c.a.ps.internal.codestream2.ImageFrame;
import com.belvovio.viewer.internal.c.a.ps.internal.codestream2.Jp2Decoder;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.options.DecoderOptions;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;

public class Jpeg2000Loader {
    private ConverterFactory decoder;
    private int decoderType;

    public Jpeg2000Loader(ImageSource imageSource, MemoryScope memory, ImageLoadOptions options) {
        // Detect type of decoder
        int[] element = new int[]{decoderType};
        readSignature(imageSource, true, element);
        decoderType = element[0];
        // A null DecoderOptions leads createDecoder to decoding mode 130.
        decoder = createDecoder(TypeHelper.tryCast(options, DecoderOptions.class));

        // Init decoder
        decoder.setMemoryScope(memory);
        initDecoder();
    }

    public Jpeg2000Loader(ImageSource imageSource, MemoryScope memory, BlendSpec blendSegmentSpec, DecoderOptions options) {
        this(imageSource, memory, options);
        // Replaces the blend spec that initDecoder just installed with the caller's one.
        decoder.getContext().getFrame().setBlendSpec(blendSegmentSpec);
    }

    public ConverterFactory getDecoder() {
        return decoder;
    }

    public void setDecoder(ConverterFactory value) {
        decoder = value;
    }

    public BlendSpec getCurrentSegment() {
        return decoder.getContext().getFrame().getBlendSpec();
    }

    /**
     * Classifies the first 12 bytes: type 1 if they match jp2Signature or their first 4 match
     * j2kSignature or jptSignature, type 0 if the first 4 match j2kHeader. Any other start throws
     * when readException is true and returns false otherwise; true means a known type was stored
     * in element[0].
     */
    public static boolean readSignature(ImageSource imageSource, boolean readException, int[] element) {
        // Read signature and initialize decoder type
        byte[] jp2Signature = new byte[]{
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x0c, (byte) 0x6a, (byte) 0x50, (byte) 0x20, (byte) 0x20,
                (byte) 0x0d, (byte) 0x0a, (byte) 0x87, (byte) 0x0a,};
        byte[] j2kSignature = new byte[]{(byte) 0x0d, (byte) 0x0a, (byte) 0x87, (byte) 0x0a,};
        byte[] jptSignature = new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x0c,};
        byte[] j2kHeader = new byte[]{(byte) 0xff, (byte) 0x4f, (byte) 0xff, (byte) 0x51,};

        // 0 = bare codestream
        element[0] = 0;

        // The seek(0, 0) calls before and after the read make the signature come from, and later
        // decoding start at, the same position.
        imageSource.seek(0, 0);

        byte[] signature = new byte[12];
        imageSource.read(signature, 0, 12);
        imageSource.seek(0, 0);

        byte[] bytes = new byte[4];
        System.arraycopy(signature, 0, bytes, 0, 4);

        // A 4-byte prefix match is enough for type 1, so a source that only starts like
        // jptSignature is sent to Jp2Decoder.
        if (ArrayUtils.arraysEqual(signature, jp2Signature) || ArrayUtils.arraysEqual(bytes, j2kSignature)
                || ArrayUtils.arraysEqual(bytes, jptSignature)) {
            // 1 = file with signature box
            element[0] = 1;
        } else if (!ArrayUtils.arraysEqual(bytes, j2kHeader)) {
            if (readException) {
                throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception(
                        "File header is invalid or is not supported. Supported jp2 and j2k headers.");
            } else {
                return false;
            }
        }

        return true;
    }

    private ConverterFactory createDecoder(DecoderOptions decoderOptions) {
        int type = decoderOptions == null ? 130 : decoderOptions.getDecodingMode();
        // readSignature stores only 0 or 1, so the default branch is not reached from the
        // constructor.
        switch (decoderType) {
            case 1: {
                return new Jp2Decoder(type);
            }
            case 0: {
                return new AsyncResult(type);
            }
            default: {
                throw new DecoderNotFoundException("No appropriated decoder for decoding found.");
            }
        }
    }

    /**
     * Ensures the context has a frame and gives it a new blend spec with start and end index 0.
     */
    private void initDecoder() {
        DecoderContext context = decoder.getContext();
        if (context.getFrame() == null) {
            context.setFrame(new ImageFrame());
        }
        context.getFrame().setBlendSpec(new BlendSpec());
        BlendSpec blendSegmentSpec = context.getFrame().getBlendSpec();
        blendSegmentSpec.setEndIndex(0);
        blendSegmentSpec.setStartIndex(0);
    }
}
