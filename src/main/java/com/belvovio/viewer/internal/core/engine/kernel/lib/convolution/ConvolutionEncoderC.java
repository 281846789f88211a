/*
 * Encoder that does no convolution: encode copies the source, prepends a fixed prefix and pads to
 * an odd square length.
 */
package com.belvovio.viewer.internal.core.engine.kernel.lib.convolution;

import java.util.ArrayList;
import java.util.List;

public class ConvolutionEncoderC extends ConvolutionEncoderBase implements ConvolutionEncoder {
    @Override
    public List<Byte> encode(final List<Byte> source) {
        final List<Byte> result = new ArrayList<Byte>(source);

        // With 10 source bytes, the seven-entry prefix brings the list to 17, which padToSquare
        // raises to 25 with zeros.
        this.prependPrefix(result);
        this.padToSquare(result);

        return result;
    }

    @Override
    public List<Byte> createPrefix() {
        return new ArrayList<Byte>(toByteList(new byte[]
            {
                0, 1, 1, 1, 1, 1, 1
            }));
    }

    private static List<Byte> toByteList(final byte[] input) {
        final List<Byte> result = new ArrayList<Byte>();
        for (final byte b : input) {
            result.add(b);
        }

        return result;
    }
}
