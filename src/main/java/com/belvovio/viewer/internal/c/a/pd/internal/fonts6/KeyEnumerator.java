/*
 * Wraps an enumerator over dictionary entries so callers can walk the keys. nextKey advances the
 * shared underlying enumerator and returns only the entry's key, while the inherited next returns
 * the whole entry.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts6;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;

public class KeyEnumerator<TKey, TValue> extends ObjectEnumerator {

    public KeyEnumerator(Enumerator<DictionaryEntry2<TKey, TValue>> enumerator) {
        super((Enumerator)enumerator);
    }

    public Object nextKey() {
        return TypeHelper.asObject(((DictionaryEntry2<TKey, TValue>)super.getEnumerator().next()).getKey());
    }
}
