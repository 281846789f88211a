/*
 * Holds the fields of one font entry and writes them to a stream as fixed-width numbers and Pascal
 * strings. computeLength gives the byte count of that same layout without writing anything, and
 * the setters may be called in any order before writeTo.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.shaded.vendor.imaging.StreamContainer;
import com.belvovio.viewer.internal.shaded.vendor.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;

public class FontRecord {
    private short weight;
    private int size;
    private String name;
    private String family;
    private String style;
    private short charset;
    private int flags;
    private int checksum;

    public short getWeight() {
        return this.weight;
    }

    public void setWeight(short value) {
        this.weight = value;
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int value) {
        this.size = value;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getFamily() {
        return this.family;
    }

    public void setFamily(String value) {
        this.family = value;
    }

    public String getStyle() {
        return this.style;
    }

    public void setStyle(String value) {
        this.style = value;
    }

    public short getCharset() {
        return this.charset;
    }

    public void setCharset(short value) {
        this.charset = value;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int value) {
        this.flags = value;
    }

    public int getChecksum() {
        return this.checksum;
    }

    public void setChecksum(int value) {
        this.checksum = value;
    }

    /**
     * Sums the fixed fields (5 + 1 for weight and size, then 2 + 4 + 4 for charset, flags and
     * checksum) and the three Pascal string sizes. The strings are added in a different order than
     * writeTo emits them, which does not change the sum.
     */
    public int computeLength() {
        return 5 + 1 + BinaryStreamHelper.getPascalSize(this.family) + BinaryStreamHelper.getPascalSize(this.name) + BinaryStreamHelper.getPascalSize(this.style) + 2 + 4 + 4;
    }

    /**
     * Null is rejected before any byte is written, so a failed call leaves the stream untouched.
     */
    public void writeTo(StreamContainer streamContainer) {
        if(streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        // The write order here is the record layout: weight, size, name, family, style, charset,
        // flags, checksum. Reordering these lines changes the bytes a reader sees.
        streamContainer.write(ByteConverter2.shortToBytes(this.weight));
        streamContainer.write(ByteConverter2.intToBytes(this.size));
        BinaryStreamHelper.writePascalString(streamContainer, this.name);
        BinaryStreamHelper.writePascalString(streamContainer, this.family);
        BinaryStreamHelper.writePascalString(streamContainer, this.style);
        streamContainer.write(ByteConverter2.shortToBytes(this.charset));
        streamContainer.write(ByteConverter2.intToBytes(this.flags));
        streamContainer.write(ByteConverter2.intToBytes(this.checksum));
    }
}
