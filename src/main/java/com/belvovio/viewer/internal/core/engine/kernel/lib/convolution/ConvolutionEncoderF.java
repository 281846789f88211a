/*
 * Convolutional encoder with three input lanes, four outputs per step and a four-position
 * register, using the shared convolve, prependPrefix and padToSquare sequence.
 */
package com.belvovio.viewer.internal.core.engine.kernel.lib.convolution;

import java.util.ArrayList;
import java.util.List;

public class ConvolutionEncoderF extends ConvolutionEncoderBase implements ConvolutionEncoder {
    public ConvolutionEncoderF() {
        this.setOutputCount(4);
        this.setInputCount(3);
        this.setRegisterLength(4);
        // initTrellis is protected here, so a subclass can replace the trellis it builds.
        this.initTrellis();
    }

    @Override
    public List<Byte> encode(final List<Byte> source) {
        // Bytes are taken three per step: 7 bytes give 3 steps, the last with two zero-filled
        // lanes, so 12 output bytes come before padding to 25.
        final List<Byte> dest = this.convolve(source);
        this.prependPrefix(dest);
        this.padToSquare(dest);

        return dest;
    }

    private static List<Byte> toByteList(final byte[] input) {
        final List<Byte> result = new ArrayList<Byte>();
        for (final byte b : input) {
            result.add(b);
        }

        return result;
    }


    @Override
    public List<Byte> createPrefix() {
        return new ArrayList<Byte>(toByteList(new byte[]
            {
            }));
    }

    protected void initTrellis() {
        // Clearing first keeps a repeated call from leaving more than three lane entries in the
        // trellis.
        this.getTrellis().clear();

        // Each of the three blocks adds one lane entry with four output lists, which matches
        // inputCount 3 and outputCount 4.
        List<List<Byte>> bitOutList = new ArrayList<List<Byte>>();
        bitOutList.add(new ArrayList<Byte>(toByteList(new byte[]{})));
        bitOutList.add(new ArrayList<Byte>(toByteList(new byte[]{})));
        bitOutList.add(new ArrayList<Byte>(toByteList(new byte[]{})));
        bitOutList.add(new ArrayList<Byte>(toByteList(new byte[]{})));
        this.getTrellis().add(bitOutList);

        bitOutList = new ArrayList<>();
        bitOutList.add(new ArrayList<Byte>(toByteList(new byte[]{})));
        bitOutList.add(new ArrayList<Byte>(toByteList(new byte[]{})));
        bitOutList.add(new ArrayList<Byte>(toByteList(new byte[]{})));
        bitOutList.add(new ArrayList<Byte>(toByteList(new byte[]{})));
        this.getTrellis().add(bitOutList);

        bitOutList = new ArrayList<>();
        bitOutList.add(new ArrayList<Byte>(toByteList(new byte[]{})));
        bitOutList.add(new ArrayList<Byte>(toByteList(new byte[]{})));
        bitOutList.add(new ArrayList<Byte>(toByteList(new byte[]{})));
        bitOutList.add(new ArrayList<Byte>(toByteList(new byte[]{})));
        this.getTrellis().add(bitOutList);
    }
}
