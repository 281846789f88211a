/*
 * Represents one barcode type as a short code plus a display name, which toString returns. equals
 * and hashCode both use the pair, so instances with the same pair act alike as map keys and inside
 * SymbologySet.
 */
package com.belvovio.viewer.internal.barcode.symbology;

import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.collections2.CharFactory;

@ArrayMarker
public final class Symbology extends SymbologyBase {
    private short code;
    private String typeName;

    public Symbology(short code, String typeName) {
        this.code = code;
        this.typeName = typeName;
    }

    private Symbology() {
    }

    public short getCode() {
        return code;
    }

    public String getTypeName() {
        return typeName;
    }

    @Override
    public String toString() {
        return typeName;
    }

    /**
     * A single Symbology argument is compared directly. Anything else is flattened through
     * SymbologySet, so no arguments matches any type in getAll, and a NONE passed among several
     * arguments is dropped.
     */
    public boolean containsAny(SymbologyBase... symbologies) {
        if (symbologies.length == 1 && CharFactory.isOfType(symbologies[0], Symbology.class)) {
            return symbologies[0].equals(this);
        }
        ArrayList2<Symbology> tmpList = new SymbologySet(symbologies).collectSymbologies();
        for (int i = 0; i < tmpList.size(); i++) {
            Symbology symbology = tmpList.itemAt(i);
            if (symbology.equals(this)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Symbology)) {
            return false;
        }
        Symbology temp = (Symbology) obj;
        return getCode() == temp.getCode()
                && StringUtils.isEqual(getTypeName(), temp.getTypeName());
    }

    /**
     * XOR of 31, the code and the name's hash. NONE's code of -1 flips every bit of the rest.
     */
    @Override
    public int hashCode() {
        return 31 ^ getCode() ^ getTypeName().hashCode();
    }
}
