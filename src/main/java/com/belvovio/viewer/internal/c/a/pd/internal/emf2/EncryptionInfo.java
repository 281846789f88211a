/*
 * Stores an owner header, key and iv byte arrays and a password string; it can be created from a
 * MetafileRecordBase, with a fixed number, or as a copy of another EncryptionInfo.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.records3.ExtendedHeader;

public class EncryptionInfo extends MetafileRecordBase {

    private ExtendedHeader owner;
    private byte[] key;
    private byte[] iv;
    private String password;

    public EncryptionInfo(MetafileRecordBase apiObject) {
        super(apiObject);
    }

    public EncryptionInfo() {
        // Passes the fixed number 1 to the superclass.
        super(1);
    }

    /**
     * Copies the base part through super(other), then takes password and owner straight from the
     * fields and key and iv through their getters; this constructor makes no copies of the arrays
     * it reads, so both records can end up holding the same byte arrays.
     */
    public EncryptionInfo(EncryptionInfo other) {
        super(other);
        this.password = other.password;
        this.iv = other.getIv();
        this.owner = other.owner;
        this.key = other.getKey();
    }

    public ExtendedHeader getOwner() {
        return this.owner;
    }

    public void setOwner(ExtendedHeader owner) {
        this.owner = owner;
    }

    public byte[] getKey() {
        return this.key;
    }

    public void setKey(byte[] buffer) {
        this.key = buffer;
    }

    public byte[] getIv() {
        return this.iv;
    }

    public void setIv(byte[] buffer) {
        this.iv = buffer;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
