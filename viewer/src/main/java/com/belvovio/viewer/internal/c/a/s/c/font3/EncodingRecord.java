package com.belvovio.viewer.internal.c.a.s.c.font3;

class EncodingRecord {

    /**
     * The platform identifier.
     */
    public int platformId;

    /**
     * The encoding identifier.
     */
    public int encodingId;

    /**
     * The length.
     */
    public int length;

    /**
     * The language identifier.
     */
    public int languageId;

    /**
     * The name identifier.
     */
    public int nameId;

    /**
     * The offset.
     */
    public int offset;
}
