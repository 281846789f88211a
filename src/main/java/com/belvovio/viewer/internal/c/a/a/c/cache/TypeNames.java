/*
 * Builds the strings that HashCache stores and matches: a barcode type's name prefixed with gen
 * and a symbology's name prefixed with rec. Names can be built one at a time, as arrays in
 * argument order, or for every known type and symbology.
 */
package com.belvovio.viewer.internal.c.a.a.c.cache;

import com.belvovio.viewer.internal.barcode.settings.BarcodeType;
import com.belvovio.viewer.internal.bundled.libs.barcode.settings.BarcodeTypes;
import com.belvovio.viewer.internal.bundled.libs.barcode.symbology.Symbologies;
import com.belvovio.viewer.internal.barcode.symbology.Symbology;
import com.belvovio.viewer.internal.collections3.ArrayList2;

public class TypeNames {
    /**
     * The result has one name per argument in the same order; no arguments give an empty array.
     */
    static String[] genNames(BarcodeType... barcodeTypes) {
        String[] res = new String[barcodeTypes.length];
        for(int i = 0; i < barcodeTypes.length; i++) {
            res[i] = genName(barcodeTypes[i]);
        }
        return res;
    }

    public static String genName(BarcodeType barcodeType) {
        return "gen" + barcodeType.getTypeName();
    }

    static String[] recNames(Symbology... symbologies) {
        String[] res = new String[symbologies.length];
        for(int i = 0; i < symbologies.length; i++) {
            res[i] = recName(symbologies[i]);
        }
        return res;
    }

    public static String recName(Symbology symbology) {
        return "rec" + symbology.getTypeName();
    }

    /**
     * Every gen name comes before every rec name in the result.
     */
    static String[] allNames() {
        ArrayList2<String> res = new ArrayList2<String>();
        res.addRange(genNames(BarcodeTypes.getAll()));
        // The symbology collection becomes a Symbology array so that it fits recNames' varargs.
        res.addRange(recNames((Symbology[]) Symbologies.ALL_SYMBOLOGIES.toList().toArray(new Symbology[0])));
        return res.toArray(new String[0]);
    }
}
