/*
 * Base for keys that wrap one int. Equality compares only getValue against any object
 * TypeHelper.as yields as an IndexedKey, and the hash is the value itself.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts;

import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;

abstract class IndexedKey {
    
    protected int value;
    
    public IndexedKey(int value) {
        this.value = value;
    }
    
    public final int getValue() {
        return this.value;
    }
    
    @Override
    public boolean equals(Object obj) {
        IndexedKey key = TypeHelper.as(obj, IndexedKey.class);
        if (key == null)
            return false;
        return this.getValue() == key.getValue();
    }
    
    @Override
    public int hashCode() {
        return this.value;
    }
}
