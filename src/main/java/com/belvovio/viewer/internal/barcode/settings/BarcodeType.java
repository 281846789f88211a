/*
 * Identifies one barcode symbology by a short code, a type name and a group; equality and hashing
 * use only code and name, so the group never affects either.
 */
package com.belvovio.viewer.internal.barcode.settings;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

@ArrayMarker
public class BarcodeType {
    private short code;
    private String typeName;
    private final BarcodeGroup group;

    protected BarcodeType(short type, String name, BarcodeGroup group) {
        this.code = type;
        this.typeName = name;
        this.group = group;
    }

    private BarcodeType() {
        this.group = BarcodeGroup.NONE;
    }

    public short getCode() {
        return code;
    }

    public String getTypeName() {
        return typeName;
    }

    @java.lang.Override
    public String toString() {
        return typeName;
    }

    @java.lang.Override
    public boolean equals(Object other) {
        if (!(other instanceof BarcodeType)) {
            return false;
        }

        BarcodeType that = (BarcodeType) other;
        return this.getCode() == that.getCode() && StringUtils.equals(this.getTypeName(), that.getTypeName());
    }

    @java.lang.Override
    public int hashCode() {
        // XORs the code, the constant 0x25 and the name's hash; for code 3 the first two give 3 ^
        // 37 = 38 before the name hash is mixed in. A null typeName, as the private constructor
        // leaves it, makes this throw NullPointerException.
        return this.getCode() ^ 0x25 ^ this.getTypeName().hashCode();
    }
}
