/*
 * Picks a decoder by checking the stream's leading bytes, then sets it up with the memory manager
 * and fresh coding parameters. The constructor calls detectHeader with throwing enabled and stores
 * the kind it reports in decoderKind. createDecoder maps kind 0 to J2kDecoder and kind 1 to
 * Jp2Decoder. initParams must run after the decoder exists, because it writes into the decoder's
 * state.
 */
package com.belvovio.viewer.internal.imaging.decoding;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.core.api.imaging.common.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.i.internal.codestream.CodeStreamHeader;
import com.belvovio.viewer.internal.c.a.i.internal.codestream.CodestreamState;
import com.belvovio.viewer.internal.c.a.i.internal.codestream.CodingParams;
import com.belvovio.viewer.internal.c.a.i.internal.codestream.Decoder;
import com.belvovio.viewer.internal.c.a.i.internal.codestream.J2kDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.codestream.Jp2Decoder;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArrayUtils;
import com.belvovio.viewer.internal.core.api.imaging.options.Jp2LoadOptions;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class Jp2Loader {

    private int decoderKind;
    private Decoder decoder;

    public Jp2Loader(Stream2 stream, MemoryManager memory, LoadOptions2 loadOptions) {
        // A one-element array serves as the out-parameter for detectHeader's decoder kind.
        int[] holder = new int[] { decoderKind };
        detectHeader(stream, true, holder);
        decoderKind = holder[0];

        decoder = createDecoder(TypeHelper.cast(loadOptions, Jp2LoadOptions.class));
        decoder.setMemoryManager(memory);
        initParams();
    }

    public Jp2Loader(Stream2 stream, MemoryManager memory,
                     CodingParams codingParams, Jp2LoadOptions options) {
        // Runs after the delegated constructor because initParams there installs a fresh
        // CodingParams that would otherwise replace codingParams.
        this(stream, memory, options);
        decoder.getState().getHeader().setCodingStyle(codingParams);
    }

    public Decoder getDecoder() {
        return decoder;
    }

    public void setDecoder(Decoder value) {
        decoder = value;
    }

    public CodingParams getParams() {
        return decoder.getState().getHeader().getCodingStyle();
    }

    /**
     * Sets decoderKind[0] to 1 and returns true when the first 12 bytes equal the full signature,
     * or when the first 4 bytes match either of the two 4-byte patterns. Sets it to 0 and returns
     * true when the first 4 bytes match the remaining pattern. In any other case it leaves 0 and
     * then throws or returns false, as throwException asks.
     */
    public static boolean detectHeader(Stream2 stream, boolean throwException, int[] decoderKind) {
        byte[] jp2Header = new byte[] {0, 0, 0, 12, 106, 80, 32, 32, 13, 10, -121, 10};
        byte[] boxHeader = new byte[] {13, 10, -121, 10};
        byte[] j2kHeader = new byte[] {-1, 79, -1, 81};
        byte[] jpxHeader = new byte[] {0, 0, 0, 12};
        decoderKind[0] = 0;
        // Seeks to 0 before and after reading, so detection ignores the current position and
        // leaves the stream at its start.
        stream.seek(0, 0);
        byte[] header = new byte[jp2Header.length];
        stream.read(header, 0, header.length);
        stream.seek(0, 0);

        byte[] minimalHeader = new byte[4];
        System.arraycopy(header, 0, minimalHeader, 0, 4);

        if (ArrayUtils.arrayEquals(header, jp2Header) ||
                ArrayUtils.arrayEquals(minimalHeader, boxHeader) || ArrayUtils.arrayEquals(minimalHeader, jpxHeader)) {
            decoderKind[0] = 1;
            return true;
        }

        if (ArrayUtils.arrayEquals(minimalHeader, j2kHeader)) {
            decoderKind[0] = 0;
            return true;
        }

        if (throwException) {
            throw new com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.Exception(
                    "File header is invalid or is not supported. Supported jp2 and j2k headers.");
        }

        return false;
    }

    private Decoder createDecoder(Jp2LoadOptions loadOptions) {
        Decoder result = null;
        // Without options, the header size limit defaults to 130.
        int headerSizeLimit = (loadOptions == null) ? 130 : loadOptions.getHeaderSizeLimit();
        switch (decoderKind) {
            case 0:
                result = new J2kDecoder(headerSizeLimit);
                break;
            case 1:
                result = new Jp2Decoder(headerSizeLimit);
                break;
            // This branch is reached only for a decoderKind other than 0 or 1.
            default:
                throw new ImagingException("No appropriate decoder for decoding found.");
        }

        return result;
    }

    private void initParams() {
        CodestreamState state = decoder.getState();
        if (state.getHeader() == null) {
            state.setHeader(new CodeStreamHeader());
        }
        // Always installs new coding parameters, replacing any already in the header, and sets the
        // progression order and decomposition levels to 0.
        state.getHeader().setCodingStyle(new CodingParams());
        CodingParams codingStyle = state.getHeader().getCodingStyle();
        codingStyle.setProgressionOrder(0);
        codingStyle.setDecompositionLevels(0);
    }

}
