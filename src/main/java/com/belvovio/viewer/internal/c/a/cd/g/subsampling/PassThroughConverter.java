/*
 * Returns the input array itself, not a copy; createConverter selects it when averaged packing
 * does not apply.
 */
package com.belvovio.viewer.internal.c.a.cd.g.subsampling;

import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.v;

class PassThroughConverter extends ChromaSubsampling implements PixelConverter {

    public PassThroughConverter(v options) {
        super(options);
    }


    @Override
    public byte[] convert(byte[] data) {
        return data;
    }
}
