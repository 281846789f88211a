/*
 * Holds a raw byte list and the result of passing it through a ConvolutionEncoder. setRawBytes
 * must come before convertBytes, and getConvertedBytes returns null until convertBytes has run.
 */
package com.belvovio.viewer.internal.barcode2;

import com.belvovio.viewer.internal.core.engine.kernel.lib.convolution.ConvolutionEncoder;

import java.util.List;

public class ByteListHolder
{
    private List<Byte> rawBytes;
    private List<Byte> convertedBytes;
    private ConvolutionEncoder converter;


    public ByteListHolder( ConvolutionEncoder converter )
    {
        this.converter = converter;
    }

    public void convertBytes()
    {
        this.convertedBytes = this.converter.encode( rawBytes );
    }

    public void setRawBytes( List<Byte> rawBytes )
    {
        this.rawBytes = rawBytes;
    }

    public List<Byte> getConvertedBytes()
    {
        return this.convertedBytes;
    }

}
