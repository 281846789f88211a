/*
 * Gives back a fresh masked copy of the string passed to the constructor, and sets ret to 1 when
 * the shared cache's classify reports a nonzero status for the name, or failing that when the
 * metered check returns 1, and to 0 otherwise.
 */
package com.belvovio.viewer.internal.c.a.a.c.cache;

import com.belvovio.viewer.internal.bundled.libs.barcode.core.holders.Ref;
import com.belvovio.viewer.internal.metered.MeteredLicense;

public class CachedLookup implements Lookup {

    private Object shared = null;
    private Object wrapped = null;

    public CachedLookup(String value) {
        shared = SharedCache.getInstance();
        wrapped = new ObfuscatedString(value);
    }

    @Override
    public void lookup(Ref<String> typeName, Ref<Integer> ret, Ref<ObfuscatedString> str) {
        Ref<Integer> resolved = new Ref<Integer>(0);

        // Each call decodes and re-encodes the stored string, so every caller owns its own array.
        str.value = new ObfuscatedString((ObfuscatedString)wrapped);

        ret.value = 0;
        ((SharedCache)shared).classify(typeName, resolved);
        if(0 != resolved.value) { ret.value = 1; }

        if((1 != ret.value)) {
            if(1 == MeteredLicense.checkMetered(typeName)) { ret.value = 1; }
        }
    }
}
