/*
 * A HashCache that starts out holding the gen and rec names of the two Code39 variants. One static
 * instance is returned by getInstance, and a second also adds every gen and rec name from
 * TypeNames.allNames.
 */
package com.belvovio.viewer.internal.c.a.a.c.cache;

import com.belvovio.viewer.internal.bundled.libs.barcode.settings.BarcodeTypes;
import com.belvovio.viewer.internal.bundled.libs.barcode.symbology.Symbologies;
import com.belvovio.viewer.internal.bundled.libs.barcode.core.holders.Ref;

public class SharedCache extends HashCache {
    private static SharedCache instance = new SharedCache();
    private static SharedCache namesInstance = new SharedCache(new Ref<String[]>(TypeNames.allNames()));
    static SharedCache getInstance() {
        return instance;
    }

    /**
     * HashCache() runs first and builds the key and buckets that registerNames writes into.
     */
    public SharedCache() {
        registerNames();
    }

    SharedCache(Ref<String[]> typeNames) {
        // The Code39 names are registered first, so their copies in the full list are skipped as
        // duplicates.
        this();
        addAll(typeNames);
    }

    private void registerNames() {
        addAll(new Ref<String[]>(TypeNames.genNames(BarcodeTypes.Code39Standard, BarcodeTypes.Code39Extended)));
        addAll(new Ref<String[]>(TypeNames.recNames(Symbologies.CODE39_STANDARD, Symbologies.CODE39_EXTENDED)));
    }
}
