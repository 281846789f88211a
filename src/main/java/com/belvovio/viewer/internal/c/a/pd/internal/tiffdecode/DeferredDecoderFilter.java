/*
 * Sends each block of samples to a StripEncoder that is built on the first call with that call's
 * output sink. Later calls reuse that encoder and its sink, so the output passed on a later call
 * is not used.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiffdecode;

import com.belvovio.viewer.internal.c.a.pd.internal.codec.ImageCodec2;
import com.belvovio.viewer.internal.c.a.pd.internal.options2.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.MaskRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.output.OutputSink;

public class DeferredDecoderFilter extends ImageCodec2
{
    private final int width;

    private final int height;

    private int bufferSize;

    private StripEncoder rowEncoder;

    public DeferredDecoderFilter(TiffOptions2 options, int width, int height)
    {
        super(options, width, height);
        this.width = width;
        this.height = height;
    }

    @Override
    public void writeSamples(int[] samples, MaskRecord mask, OutputSink output)
    {
        // The encoder is created only once, from the stored size and the options.
        if (this.rowEncoder == null)
        {
            this.rowEncoder = new StripEncoder(this.width, this.height, output, this.getOptions());
        }

        // Hands over the copy returned by mask.copy() rather than the caller's mask.
        rowEncoder.addSamples(samples, mask.copy());
    }
}
