/*
 * ElementRecord subclass linking an IndexRecord owner to raw image bytes and a MaskSpec palette.
 * getData returns the stored byte array itself, so edits by the caller change this record's data.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

public final class ImageRecord extends ElementRecord {
    private IndexRecord owner;
    public final void setOwner(IndexRecord value) {
        this.owner = value;
    }




    private byte[] data;


    public final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] value) {
        this.data = value;
    }



    private MaskSpec palette;


    public final MaskSpec getPalette() {
        return this.palette;
    }

    public final void setPalette(MaskSpec value) {
        this.palette = value;
    }

}
