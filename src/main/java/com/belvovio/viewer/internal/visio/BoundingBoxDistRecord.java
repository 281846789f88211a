/*
 * Binary function record read from data at an offset and labelled with the name BOUNDINGBOXDIST.
 */
package com.belvovio.viewer.internal.visio;

class BoundingBoxDistRecord extends NamedFunction2 {
    public BoundingBoxDistRecord(byte[] data, int offset) throws Exception {
        super(data, offset, "BOUNDINGBOXDIST");
    }
}
