/*
 * Contract for filling a status and a masked string from a type name.
 */
package com.belvovio.viewer.internal.c.a.a.c.cache;

import com.belvovio.viewer.internal.bundled.libs.barcode.core.holders.Ref;

public interface Lookup {
    void lookup(Ref<String> typeName, Ref<Integer> ret, Ref<ObfuscatedString> str);
}
