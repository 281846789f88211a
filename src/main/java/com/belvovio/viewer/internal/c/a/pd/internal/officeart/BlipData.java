/*
 * Holds the parts of a picture record: three byte arrays, a nested record header, and two
 * operations that subclasses supply. One operation tells whether the data is compressed and the
 * other fills the fields from a reader.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;

public abstract class BlipData extends AbstractMlWriter {
    private byte[] uid1;
    private byte[] uid2;
    private byte[] tag;
    private OfficeArtRecordHeader content;

    public byte[] getUid1() {
        return uid1;
    }

    /**
     * Stores the array reference as given, so later changes to the caller's array show through the
     * getter.
     */
    public void setUid1(byte[] uid1) {
        this.uid1 = uid1;
    }

    public byte[] getUid2() {
        return uid2;
    }

    public void setUid2(byte[] uid2) {
        this.uid2 = uid2;
    }

    public byte[] getTag() {
        return tag;
    }

    public void setTag(byte[] tag) {
        this.tag = tag;
    }

    public OfficeArtRecordHeader getContent() {
        return content;
    }

    public void setContent(OfficeArtRecordHeader content) {
        this.content = content;
    }

    protected abstract boolean isCompressed();

    protected abstract void readFrom(BinaryReader reader);
}
