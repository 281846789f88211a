/*
 * Holds a group of barcode types keyed by code, keeping the first type seen for each code. Mixed
 * inputs of single types and other sets are flattened by dedupe before reaching the Symbology...
 * constructor, which does the keying. Membership tests, equality and hashing then work over the
 * stored types.
 */
package com.belvovio.viewer.internal.barcode.symbology;

import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.barcode.engine.core.system.dictionaries.SymbologyMap;
import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;

import java.util.List;

@ArrayMarker
public class SymbologySet extends SymbologyBase {
    /**
     * Keyed by code, so two types that share a code but differ in name cannot both be stored.
     */
    private final SymbologyMap<Short, Symbology> symbologiesByCode = new SymbologyMap<>();

    /**
     * Routes mixed arguments through dedupe. A call with no arguments yields every type from
     * getAll, while a call holding only NONE yields an empty set.
     */
    public SymbologySet(SymbologyBase... symbologies) {
        this(SymbologySet.dedupe(symbologies));
    }

    /**
     * Example: CODE128 followed by another Symbology with code 6 and a different name leaves one
     * entry, the CODE128 instance, because later duplicates of a code are skipped.
     */
    public SymbologySet(Symbology... symbologies) {
        for (int i = 0; i < symbologies.length; i++) {
            Symbology symbology = symbologies[i];
            if (!symbologiesByCode.containsKey(symbology.getCode())) {
                symbologiesByCode.put(symbology.getCode(), symbology);
            }
        }
    }

    @Override
    public String toString() {
        // A set whose size equals getAll's length prints AllSupportedTypes. Otherwise the names
        // are joined with ", ", and the counter keeps a separator off the last name, e.g. Code128,
        // QR.
        if (symbologiesByCode.keys().size() == Symbologies.getAll().length) {
            return "AllSupportedTypes";
        }
        TextBuffer text = new TextBuffer();
        int i = 0;
        for (short code : symbologiesByCode.keys()) {
            text.append(symbologiesByCode.get(code).toString());
            i++;
            if (i < symbologiesByCode.size()) {
                text.append(", ");
            }
        }
        return text.toString();
    }

    public boolean containsAny(SymbologyBase... symbologies) {
        for (Symbology symbology : symbologiesByCode.values()) {
            if (symbology.containsAny(symbologies)) {
                return true;
            }
        }
        return false;
    }

    public List<Symbology> getSymbologies() {
        return ArrayList2.asList(collectSymbologies());
    }

    ArrayList2<Symbology> collectSymbologies() {
        ArrayList2<Symbology> result = new ArrayList2<>();
        for (short code : symbologiesByCode.keys()) {
            result.add(symbologiesByCode.get(code));
        }
        return result;
    }

    // Flattens single symbologies and sets into distinct symbologies; NONE is skipped, no input means all.
    private static Symbology[] dedupe(SymbologyBase[] symbologies) {
        if (symbologies == null || symbologies.length == 0) {
            return Symbologies.getAll();
        }
        SymbologyMap<Symbology, Integer> tmpList = new SymbologyMap<>();
        for (int i = 0; i < symbologies.length; i++) {
            SymbologyBase symbology = symbologies[i];
            if (CharFactory.isOfType(symbology, Symbology.class)) {
                Symbology sym = (Symbology) symbology;
                // NONE is filtered only when passed directly; types taken from a nested set below
                // are copied without that check.
                if (!tmpList.containsKey(sym) && !sym.equals(Symbologies.NONE)) {
                    tmpList.put(sym, 0);
                }
            } else if (CharFactory.isOfType(symbology, SymbologySet.class)) {
                SymbologySet set = CharFactory.cast(symbology, SymbologySet.class);
                for (short symCode : set.symbologiesByCode.keys()) {
                    Symbology sym = set.symbologiesByCode.get(symCode);
                    if (!tmpList.containsKey(sym)) {
                        tmpList.put(sym, 0);
                    }
                }
            }
        }
        return (Symbology[]) tmpList.keys().toArray(new Symbology[0]);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SymbologySet)) {
            return false;
        }
        SymbologySet tmp = (SymbologySet) obj;
        boolean result;
        // Sets of different sizes are never equal. With equal sizes, each member of this set must
        // be found in obj by code and name, and two empty sets compare equal.
        if (symbologiesByCode.size() == tmp.symbologiesByCode.size()) {
            result = true;
            for (short code : symbologiesByCode.keys()) {
                result = tmp.containsAny(symbologiesByCode.get(code));
                if (!result) {
                    return result;
                }
            }
            for (short code : symbologiesByCode.keys()) {
                result = containsAny(symbologiesByCode.get(code));
                if (!result) {
                    return result;
                }
            }
            return result;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starting from 17 and XOR-ing each member's hash gives a result independent of iteration
        // order, matching equals; an empty set hashes to 17.
        int code = 17;
        for (short key : symbologiesByCode.keys()) {
            code ^= symbologiesByCode.get(key).hashCode();
        }
        return code;
    }
}
