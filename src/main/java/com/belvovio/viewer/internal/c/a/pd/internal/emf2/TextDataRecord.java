/*
 * Keeps one record's id, two lengths and a raw byte block, and splits that block into a decoded
 * name and a copied data array. It matches AltTextDataRecord except that the name is decoded with
 * TextEncodingFactory.getEncoding instead of getOtherEncoding. Both lengths must be set before
 * setBytes, which uses them at once and caches the results.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;

public final class TextDataRecord extends PdfShapeBase {
    private int id;
    private int stringLength;
    private int dataLength;
    private byte[] bytes;
    private String name;
    private byte[] data;

    public TextDataRecord(MetaRecord metaRecord) {
        super(metaRecord);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStringLength() {
        return stringLength;
    }

    public void setStringLength(int stringLength) {
        this.stringLength = stringLength;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
        // The leading bytes hold the name, the bytes after it hold the data.
        name = TextEncodingFactory.getEncoding().decode(this.bytes, 0, stringLength);
        // Example: stringLength 3 and dataLength 5 decode name from bytes 0 to 2 and copy bytes 3
        // to 7 into data. A sum beyond the array end makes arraycopy throw
        // IndexOutOfBoundsException, and a negative dataLength throws NegativeArraySizeException
        // here.
        byte[] buffer = new byte[dataLength];
        System.arraycopy(this.bytes, stringLength, buffer, 0, dataLength);
        data = buffer;
    }

    public String getName() {
        return name;
    }

    public byte[] getData() {
        return data;
    }
}
