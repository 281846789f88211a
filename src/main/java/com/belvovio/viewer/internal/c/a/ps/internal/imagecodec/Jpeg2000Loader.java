/*
 * Chooses and prepares a JPEG 2000 decoder from the first bytes of a stream. The constructor runs
 * detectHeader in strict mode to set decoderType, builds the matching ConverterFactory with a
 * capacity taken from the options, gives it the memory scope, and then resets the frame's
 * BlendSpec. These steps must run in that order, because createDecoder reads decoderType and
 * initDecoder needs the decoder's context. The second constructor then replaces the fresh
 * BlendSpec with the caller's header, which getImageHeader later returns.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.imagecodec;

import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.c.a.ps.f.d.DecoderException;
import com.belvovio.viewer.internal.drawing7.BrushRef;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ArrayUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.codestream2.AsyncResult;
import com.belvovio.viewer.internal.c.a.ps.internal.codestream2.BlendSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.codestream2.ContextPolicies;
import com.belvovio.viewer.internal.c.a.ps.internal.codestream2.ConverterFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.codestream2.DecoderContext;
import com.belvovio.viewer.internal.c.a.ps.internal.codestream2.ImageFrame;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.p.c.ImageSource;

class Jpeg2000Loader {
    private ConverterFactory decoder;

    public final ConverterFactory getDecoder() {
        return decoder;
    }

    public final void setDecoder(ConverterFactory value) {
        decoder = value;
    }

    /**
     * Set only by the constructor from detectHeader: 1 selects the JP2 decoder and 0 the J2K
     * decoder.
     */
    private int decoderType;

    private ImageSource stream;

    public Jpeg2000Loader(ImageSource stream, MemoryScope memoryScope, ImageLoadOptions options) {
        this.stream = stream;
        // detectHeader writes its result through an int array, so a one-element array carries the
        // value back into the field.
        int[] teoToCall_decoderType = new int[]{decoderType};
        detectHeader(stream, true, teoToCall_decoderType);
        decoderType = teoToCall_decoderType[0];
        // createDecoder needs decoderType, so header detection must come first.
        setDecoder(createDecoder(com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper.cast(options, BrushRef.class)));
        getDecoder().setMemoryScope(memoryScope);
        // initDecoder must come after the decoder exists, because it works on the decoder's
        // context.
        initDecoder();
    }

    public Jpeg2000Loader(ImageSource stream, MemoryScope memoryScope, BlendSpec imageHeader, BrushRef options) {
        this(stream, memoryScope, options);
        // Runs after initDecoder inside this(...), so the caller's header replaces the default
        // BlendSpec rather than being overwritten by it.
        getDecoder().getContext().getFrame().setBlendSpec(imageHeader);
    }

    public final BlendSpec getImageHeader() {
        // Returns whichever BlendSpec the frame currently holds: the default from initDecoder, or
        // the one passed to the four-argument constructor.
        return getDecoder().getContext().getFrame().getBlendSpec();
    }

    /**
     * Writes 1 (JP2) or 0 (J2K) into decoder[0] and returns true. An unrecognised header throws
     * when strict is set, else returns false with decoder[0] left at 0. The stream is rewound to
     * offset 0 both before and after reading.
     */
    public static boolean detectHeader(ImageSource header, boolean strict, int[] decoder) {
        // The full 12-byte signature is compared against all bytes read; the three 4-byte arrays
        // are compared only against the first four.
        byte[] jp2Signature = new byte[]{0x00, 0x00, 0x00, 0x0C, 0x6A, 0x50, 0x20, 0x20, 0x0D, 0x0A, (byte) 0x87, 0x0A};
        byte[] jp2HeaderSignature = new byte[]{0x0D, 0x0A, (byte) 0x87, 0x0A};
        byte[] j2kHeaderSignature = new byte[]{(byte) 0xFF, 0x4F, (byte) 0xFF, 0x51};
        byte[] jp2BoxSignature = new byte[]{0x00, 0x00, 0x00, 0x0C};

        // Cleared first so the non-strict failure path leaves 0 in the slot.
        decoder[0] = 0;
        Object ws = null;
        header.seek(0, 0);
        byte[] b = new byte[12];
        header.read(b, 0, 12);
        header.seek(0, 0);
        byte[] b1 = new byte[4];
        // The first four bytes are compared on their own so that shorter signatures can match when
        // the full 12-byte pattern does not.
        System.arraycopy(b, 0, b1, 0, 4);
        String str = StringFormatter.EMPTY;
        // 1 selects the JP2 decoder, 0 the J2K codestream decoder
        if (ArrayUtils.arraysEqual(b, jp2Signature)) {
            ws = 1;
        } else {
            // Either 4-byte JP2 pattern gives the same result as the full signature match.
            if (ArrayUtils.arraysEqual(b1, jp2HeaderSignature) || ArrayUtils.arraysEqual(b1, jp2BoxSignature)) {
                ws = 1;
            } else {
                if (ArrayUtils.arraysEqual(b1, j2kHeaderSignature)) {
                    ws = 0;
                } else {
                    // With strict set, an unknown header raises an exception instead of returning
                    // false.
                    if (strict) {
                        throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception("File header is invalid or is not supported. Supported jp2 and j2k headers.");
                    }
                    return false;
                }
            }
        }

        Integer result = (Integer) ws;
        if (result != null) {
            decoder[0] = result;
            return true;
        }
        return false;
    }

    private ConverterFactory createDecoder(BrushRef options) {
        // A null options object falls back to a capacity of 130; otherwise the size from the
        // options is used.
        int capacity = ((options == null) ? 130 : options.getSize());
        // A decoderType of 0 makes this switch select the J2K decoder.
        switch (decoderType) {
            case 0:
                return new ContextPolicies(capacity);
            case 1:
                return new AsyncResult(capacity);
            default:
                throw new DecoderException("No appropriative decoder for decoding found.");
        }
    }

    /**
     * Creates a frame only if the context has none, but always installs a new BlendSpec with
     * dispose and blend modes 0, discarding any earlier one.
     */
    private void initDecoder() {
        DecoderContext context = getDecoder().getContext();
        if (context.getFrame() == null) {
            context.setFrame(new ImageFrame());
        }
        context.getFrame().setBlendSpec(new BlendSpec());
        BlendSpec blendSpec = context.getFrame().getBlendSpec();
        blendSpec.setDisposeMode(0);
        blendSpec.setBlendMode(0);
    }
}
