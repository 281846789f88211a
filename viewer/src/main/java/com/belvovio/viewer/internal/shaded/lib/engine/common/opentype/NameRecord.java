/*
 * Holds one decoded name record: its platform, encoding, language and name IDs, the string's byte
 * length and storage offset as read, and the decoded value. Only the name ID and the value have
 * getters.
 */
package com.belvovio.viewer.internal.shaded.lib.engine.common.opentype;

public class NameRecord {
    private long platformId;
    private long encodingId;
    private long languageId;
    private long nameId;
    private long length;
    private long offset;
    private String value;

    public long getNameId() {
        return nameId;
    }

    public String getValue() {
        return value;
    }

    public NameRecord(long platformId, long encodingId, long languageId, long nameId, long length, long offset, String value) {
        this.platformId = platformId;
        this.encodingId = encodingId;
        this.languageId = languageId;
        this.nameId = nameId;
        this.length = length;
        this.offset = offset;
        this.value = value;
    }
}
