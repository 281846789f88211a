/*
 * Decodes LZW-compressed stream data. createDecodeStream rewinds the source and reads the
 * predictor, column, color, bit-depth and EarlyChange settings from the first parameter when it is
 * a dictionary. It wraps an LzwInputStream in a buffered stream. decode drains that stream into
 * the destination in 4096-byte chunks and always disposes it. isEnabled reads a static flag that
 * all instances share.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filters5;

import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging7.ScalingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.lzw.LzwInputStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BufferedStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;

/**
* Implements the <b>LZW</b> decoder.
*/
public class LzwFilter implements StreamFilter {

    /**
     * Sets both the copy buffer in decode and the buffer size of the BufferedStream that wraps the
     * LZW reader.
     */
    private static final int BUFFER_SIZE = 4096;
    /** Whether LZW decompression is enabled. */
    static boolean enabled = true;

    /**
     * @return [1] LZWDecode code
     */
    @Override
    public int getCode() {
        return 1;
    }

    /**
     * Decode source data.
     * @param source Source data.
     * @param destination Decoded data.
     * @param leng Source data length.
     * @param parms Decode parameters.
     */
    @Override
    public void decode(Stream source, Stream destination, int leng, Object... parms) {
        // An empty source writes nothing and never builds a decoder.
        if (source.getLength() == 0) {
            return;
        }

        PdfDictionary2 parmarr = null;
        // Only parms[0] is examined, and it supplies settings only when tryCast yields a
        // dictionary.
        if (parms != null && ArrayUtil.wrap((Object) parms).getLength() > 0) {
            parmarr = TypeHelper.tryCast(parms[0], PdfDictionary2.class);
        }
        Stream decodeStream = createDecodeStream(source, leng, parms);
        try {
            byte[] dataBuffer = new byte[BUFFER_SIZE];
            int count;
            // The loop ends on the first read that returns zero or less, which happens once the
            // LZW reader hits its EOD code or runs out of bits.
            while ((count = decodeStream.read(dataBuffer, 0, ArrayUtil.wrap(dataBuffer).getLength())) > 0)
            {
                destination.write(dataBuffer, 0, count);
            }
        } catch (OutOfMemoryError noMemoryException) {
            // Rethrow only when the scaling context of the parameters is nested.
            if (parmarr != null && ScalingContext.ofContext(parmarr.getContext()).isNested()) {
                // In any other case the error is swallowed, and destination keeps only the chunks
                // written before it.
                throw noMemoryException;
            }
        }
        finally
        {
            if (decodeStream != null)
                decodeStream.dispose();
        }
    }

    /**
     * @param source Source data.
     * @param length Source data length.
     * @param parms Decode parameters.
     * @return Decoded stream.
     */
    @Override
    public Stream createDecodeStream(Stream source, int length, Object... parms) {
        // Seeks to offset 0 with origin 0, so decoding starts at the first byte wherever the
        // caller left the source.
        source.seek(0, 0);
        // Defaults apply when there is no dictionary or a key is absent; predictor 1 makes
        // LzwInputStream skip the PredictorDecoder.
        int predictor = 1;
        int colors = 1;
        int bitsPerComponent = 8;
        int columns = 1;
        // With 1, code width grows one entry early: 9 to 10 bits when the table reaches 511
        // entries, instead of 512 when it is 0.
        int earlyChange = 1;

        PdfDictionary2 parmarr = null;
        if (parms != null && ArrayUtil.wrap((Object) parms).getLength() > 0) {
            parmarr = TypeHelper.tryCast(parms[0], PdfDictionary2.class);
        }
        // Read decode parameters if any
        if (parmarr != null) {
            // Every key lookup below reads the dictionary returned by getFilterParams, not the one
            // passed in.
            parmarr = FilterFactory.getFilterParams(parmarr, length);

            if (parmarr.containsKey("Predictor")) {
                predictor = parmarr.getOrDefault("Predictor").asNumber().intValue();
            }
            if (parmarr.containsKey("Columns")) {
                columns = parmarr.getOrDefault("Columns").asNumber().intValue();
            }
            if (parmarr.containsKey("Colors")) {
                colors = parmarr.getOrDefault("Colors").asNumber().intValue();
            }
            if (parmarr.containsKey("BitsPerComponent")) {
                bitsPerComponent = parmarr.getOrDefault("BitsPerComponent").asNumber().intValue();
            }
            if (parmarr.containsKey("EarlyChange")) {
                earlyChange = parmarr.getOrDefault("EarlyChange").asNumber().intValue();
            }
        }

        //  create input stream
        LzwInputStream lzwStream = new LzwInputStream(source, predictor, columns, colors,
                bitsPerComponent, earlyChange);
        // Rewinds the source again and rebuilds the table to 258 entries (256 bytes, clear, EOD)
        // with 9-bit codes.
        lzwStream.reset();

        // The LZW reader yields one byte per call, so the buffer batches reads into 4096-byte
        // blocks.
        return new BufferedStream(lzwStream, BUFFER_SIZE);
    }

    /**
     * @return {@code true} if decompression is enabled.
     */
    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
