/*
 * Convolutional encoder with one input lane, four outputs per step and a fourteen-position
 * register, run through the shared convolve, prependPrefix and padToSquare sequence.
 */
package com.belvovio.viewer.internal.core.engine.kernel.lib.convolution;

import java.util.ArrayList;
import java.util.List;

public class ConvolutionEncoderE extends ConvolutionEncoderBase implements ConvolutionEncoder {
    public ConvolutionEncoderE() {
        this.setOutputCount(4);
        this.setInputCount(1);
        this.setRegisterLength(14);
        // initTrellis adds a single lane entry holding four output lists, which matches the one
        // input and four outputs set above.
        this.initTrellis();
    }

    @Override
    public List<Byte> encode(final List<Byte> source) {
        // With one lane every input byte is a step, so n bytes yield 4n output bytes; for example,
        // 3 bytes give 12, which are then padded to 25.
        final List<Byte> dest = this.convolve(source);
        this.prependPrefix(dest);
        this.padToSquare(dest);

        return dest;
    }

    @Override
    public List<Byte> createPrefix() {
        return new ArrayList<Byte>(toByteList(new byte[]
            {
            }));
    }

    private static List<Byte> toByteList(final byte[] input) {
        final List<Byte> result = new ArrayList<Byte>();
        for (final byte b : input) {
            result.add(b);
        }

        return result;
    }

    private void initTrellis() {
        // Clearing first keeps a repeated call from leaving more than one lane entry in the
        // trellis.
        this.getTrellis().clear();

        List<List<Byte>> bitOutList = new ArrayList<List<Byte>>();
        bitOutList.add(new ArrayList<Byte>(toByteList(new byte[]
            {
            })));
        bitOutList.add(new ArrayList<Byte>(toByteList(new byte[]
            {
            })));
        bitOutList.add(new ArrayList<Byte>(toByteList(new byte[]
            {
            })));
        bitOutList.add(new ArrayList<Byte>(toByteList(new byte[]
            {
            })));
        this.getTrellis().add(bitOutList);
    }
}
