package com.belvovio.viewer.internal.mime;

class RawEntry2 {
    byte[] data;

    long offset;

/** 
 Initializes a new instance of the RawEntry2 class.
*/
    public RawEntry2(byte[] data, long offset) {
        this.data = data;
        this.offset = offset;
    }
}
