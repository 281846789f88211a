/*
 * Acts as the SampledCodec for data that is not block-subsampled. expand wraps the bytes in qF.a
 * and returns them unchanged, and the size methods count whole pixels.
 */
package com.belvovio.viewer.internal.c.a.cd.g.subsampling;

import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.v;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.h;

class PassThroughCodec extends ChromaSubsampling implements SampledCodec {


    public PassThroughCodec(v options) {
        super(options);
    }


    @Override
    public final h expand(byte[] source) {
        return passThrough(new com.belvovio.viewer.internal.c.a.cd.g.qF.a(source));
    }


    public final h passThrough(h source) {
        return source;
    }


    @Override
    public int getBlockSize() {
        // Bytes per pixel: 3 plus the extra samples, so 4 with one extra sample.
        return 1 + extraSampleCount + 2;
    }


    @Override
    public long getPackedSize() {
        // Width and height come from the options, through the one-argument constructor.
        return width * height * getBlockSize();
    }


}
