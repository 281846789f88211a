package com.belvovio.viewer.internal.c.a.ps.internal.fonttables;

public class NameRecord {
    /**
     * Gets the platform ID for this font name.
     */
    private long platformId;

    public long getPlatformId() {
        return platformId;
    }

    private void setPlatformId(final long value) {
        platformId = value;
    }

    /**
     * Gets the encoding ID for this font name
     */
    private long encodingId;

    public long getEncodingId() {
        return encodingId;
    }

    private void setEncodingId(final long value) {
        encodingId = value;
    }

    /**
     * Gets the language ID for this font name
     */
    private long languageId;

    public long getLanguageId() {
        return languageId;
    }

    private void setLanguageId(final long value) {
        languageId = value;
    }

    /**
     * Gets the name ID for this font name
     */
    private long nameId;

    public long getNameId() {
        return nameId;
    }

    private void setNameId(final long value) {
        nameId = value;
    }

    /**
     * Gets the length of the value of this font name in bytes.
     */
    private long length;

    public long getLength() {
        return length;
    }

    private void setLength(final long value) {
        length = value;
    }

    /**
     * Gets the offset from start of storage area in bytes.
     */
    private long offset;

    public long getOffset() {
        return offset;
    }

    private void setOffset(final long value) {
        offset = value;
    }

    private String value;

    public String getValue() {
        return value;
    }

    private void setValue(final String value) {
        this.value = value;
    }

    public NameRecord(final long platformIdValue, final long encodingIdValue, final long languageIdValue, final long nameIdValue, final long lengthValue, final long offsetValue, final String valueData) {
        platformId = platformIdValue;
        encodingId = encodingIdValue;
        languageId = languageIdValue;
        nameId = nameIdValue;
        length = lengthValue;
        offset = offsetValue;
        value = valueData;
    }
}
