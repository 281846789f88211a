/*
 * Convolutional encoder with two input lanes, three outputs per step and a twelve-position
 * register; encode convolves the input, prepends the prefix, then pads the result to an odd square
 * length.
 */
package com.belvovio.viewer.internal.core.engine.kernel.lib.convolution;

import java.util.ArrayList;
import java.util.List;

public class ConvolutionEncoderA extends ConvolutionEncoderBase implements ConvolutionEncoder{
    public ConvolutionEncoderA()
    {
        setOutputCount(3);
        setInputCount(2);
        setRegisterLength(12);
        // initTrellis builds one entry per input lane, each holding one list per output, which
        // matches the two inputs and three outputs set above.
        initTrellis();
    }

    @Override
    public List<Byte> encode(  List<Byte> input)
    {
        // Five input bytes give three steps here (offsets 0, 2 and 4), so nine output bytes come
        // before the prefix and padding.
        List<Byte> dest = convolve(input);
        prependPrefix(dest);
        padToSquare(dest);
        return dest;
    }

    @Override
    public List<Byte> createPrefix()
    {
        return (new ArrayList<Byte>(toByteList(new byte[] { })));
    }

    private static List<Byte> toByteList(byte[] input)
    {
        List<Byte> result = new ArrayList<Byte>();
        for (byte b : input)
        {
            result.add(b);
        }

        return result;
    }

    private void initTrellis()
    {
        // Clearing first keeps a repeated call from appending extra lanes to the inherited
        // trellis.
        getTrellis().clear();

        List<List<Byte>> bitOutList = new ArrayList<List<Byte>>();
        bitOutList.add(new ArrayList<Byte>(toByteList(new byte[] {  })));
        bitOutList.add(new ArrayList<Byte>(toByteList(new byte[] {  })));
        bitOutList.add(new ArrayList<Byte>(toByteList(new byte[] {  })));
        getTrellis().add(bitOutList);

        bitOutList = new ArrayList<List<Byte>>();
        bitOutList.add(new ArrayList<Byte>(toByteList(new byte[] {  })));
        bitOutList.add(new ArrayList<Byte>(toByteList(new byte[] {  })));
        bitOutList.add(new ArrayList<Byte>(toByteList(new byte[] {  })));
        getTrellis().add(bitOutList);
    }
}
