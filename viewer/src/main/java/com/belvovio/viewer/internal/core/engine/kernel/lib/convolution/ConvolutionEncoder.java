/*
 * Contract the encoders implement: encode turns a list of bytes into its encoded list.
 */
package com.belvovio.viewer.internal.core.engine.kernel.lib.convolution;

import java.util.List;

public interface ConvolutionEncoder
{
    List<Byte> encode(List<Byte> source);
}
