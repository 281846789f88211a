/*
 * Picks and prepares a decoder for JP2 or J2K input. The constructor sniffs the first bytes
 * through checkHeader, which stores 1 for container-style headers or 0 for a raw codestream.
 * createDecoder turns that type into a CodestreamDecoder or RawDecoder, the memory manager is
 * attached, and configure installs fresh coding parameters. decoderType must be set before
 * createDecoder runs, because its switch reads the field.
 */
package com.belvovio.viewer.internal.c.a.cd.g.codec2;

import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.codec.frame.BaseDecoder;
import com.belvovio.viewer.internal.shaded.libs.imaging.core.decoder.CodestreamDecoder;
import com.belvovio.viewer.internal.codec.frame.CodingParams;
import com.belvovio.viewer.internal.codec.frame.DecodeContext;
import com.belvovio.viewer.internal.codec.frame.HeaderInfo;
import com.belvovio.viewer.internal.codec.frame.RawDecoder;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.options.JpegBaseOptions;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ArrayUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class Jp2Decoder {
    private int decoderType;
    private BaseDecoder decoder;

    public Jp2Decoder(OutputSink stream, MemoryManager memoryManager, ContextOptions options) {
        // checkHeader returns the type through a one-element array, which is copied back into the
        // field. Passing true makes an unknown header throw, so construction stops there.
        int[] typeHolder = new int[]{decoderType};
        checkHeader(stream, true, typeHolder);
        decoderType = typeHolder[0];
        JpegBaseOptions jpegOptions = TypeHelper.as(options, JpegBaseOptions.class);
        decoder = createDecoder(jpegOptions);
        decoder.setMemoryManager(memoryManager);
        configure();
    }

    public BaseDecoder getDecoder() {
        return decoder;
    }

    public CodingParams getDecodingParams() {
        // Walks from the decoder context to its frame info to the params; configure makes sure the
        // frame info exists once construction finishes.
        return decoder.getContext().getFrameInfo().getParams();
    }

    // Sets decoderType[0] to 1 for JP2 container headers and to 0 for a raw J2K codestream.
    public static boolean checkHeader(OutputSink stream, boolean throwExceptionOnWrongHeader, int[] decoderType) {
        byte[] jp2Header = new byte[]{0, 0, 0, 12, 106, 80, 32, 32, 13, 10, -121, 10};
        byte[] codestreamHeader = new byte[]{13, 10, -121, 10};
        byte[] rawcodestreamHeader = new byte[]{-1, 79, -1, 81};
        byte[] fakeheader3 = new byte[]{0, 0, 0, 12};
        // Reset first, so a false return leaves 0 in the array.
        decoderType[0] = 0;
        stream.seek(0, 0);
        byte[] headerBuffer = new byte[12];
        stream.read(headerBuffer, 0, headerBuffer.length);
        // Rewinds after the peek, so the stream is left at offset 0 for whatever reads it next.
        stream.seek(0, 0);
        byte[] beginBuffer = new byte[4];
        System.arraycopy(headerBuffer, 0, beginBuffer, 0, beginBuffer.length);
        // The full 12-byte table is compared first, then the first four bytes against two 4-byte
        // tables; any match means type 1. The raw codestream table is tried only if none of these
        // match, and it gives type 0.
        if ((ArrayUtils.arraysEqual(headerBuffer, jp2Header) || ArrayUtils.arraysEqual(beginBuffer, codestreamHeader) || ArrayUtils.arraysEqual(beginBuffer, fakeheader3) ? 1 : 0) != 0) {
            decoderType[0] = 1;
        } else if (ArrayUtils.arraysEqual(beginBuffer, rawcodestreamHeader)) {
            decoderType[0] = 0;
        } else if (throwExceptionOnWrongHeader) {
                throw new BaseException("File header is invalid or is not supported. Supported jp2 and j2k headers.");
            } else {
            return false;
        }

        return true;
    }

    private BaseDecoder createDecoder(JpegBaseOptions options) {
        // A null options object gives a resolution of 130; otherwise the options' DPI is used.
        int resolution = options == null ? 130 : options.getDpi();
        switch (decoderType) {
            case 0:
                return new RawDecoder(resolution);
            case 1:
                return new CodestreamDecoder(resolution);
            default:
                throw new WaveletException("No appropriated decoder for decoding found.");
        }
    }

    private void configure() {
        DecodeContext context = decoder.getContext();
        // An existing frame info is kept, but its coding parameters are always replaced, so
        // earlier layer and level counts are discarded and both start at 0.
        if (context.getFrameInfo() == null) {
            context.setFrameInfo(new HeaderInfo());
        }
        context.getFrameInfo().setParams(new CodingParams());
        CodingParams params = context.getFrameInfo().getParams();
        params.setLayers(0);
        params.setLevels(0);
    }
}
