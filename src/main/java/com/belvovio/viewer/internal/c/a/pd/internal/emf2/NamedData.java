/*
 * Keeps an index, a count, a name and a byte array on a PdfValue built from an existing record; no
 * no-argument constructor exists.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

public final class NamedData extends PdfValue {

    private int index;
    private int count;
    private String name;
    private byte[] data;

    public NamedData(MetafileRecordBase apiObject) {
        super(apiObject);
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    public int getCount() {
        return this.count;
    }

    /**
     * Count is stored on its own and is not tied to data.length or to index.
     */
    public void setCount(int value) {
        this.count = value;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public byte[] getData() {
        return this.data;
    }

    /**
     * The array is kept by reference, so later writes to it by the caller show through getData.
     */
    public void setData(byte[] value) {
        this.data = value;
    }
}
