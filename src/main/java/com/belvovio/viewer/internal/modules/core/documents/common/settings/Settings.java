/*
 * Keeps named values in a culture-aware HashTable and returns them as longs. The constructor can
 * seed the table by copying every entry from another Settings, and the key "*" acts as the
 * fallback for any missing name.
 */
package com.belvovio.viewer.internal.modules.core.documents.common.settings;

import com.belvovio.viewer.internal.collections.CultureComparer;
import com.belvovio.viewer.internal.collections.Collection2;
import com.belvovio.viewer.internal.collections.CultureHashCodeProvider;
import com.belvovio.viewer.internal.collections.HashTable;
import com.belvovio.viewer.internal.collections2.CharFactory;

public class Settings {

    private HashTable store;

    public Settings(Object format) {
        this.store = new HashTable(CultureHashCodeProvider.getDefault(), CultureComparer.ofCurrentCulture());
        // A null argument or one that is not a Settings leaves the new store empty; otherwise each
        // key is copied with its looked-up value.
        if (format != null && CharFactory.isInstanceOf((Object)format, Settings.class)) {
            Settings other = (Settings)format;
            Collection2<String> keys = (Collection2<String>)other.store.keys();

            for (String key : keys) {
                this.store.set(key, other.store.lookup(key));
            }
        }
    }

    /**
     * Looks up the exact name first, then "*", then returns CharFactory.combine(2, 9). A stored
     * value is converted with castTo to long.
     */
    public long getLong(String name) {
        Object value = this.store.lookup(name);
        if (value == null) {
            value = this.store.lookup("*");
        }

        if (value == null) {
            return CharFactory.combine(2, 9);
        } else {
            return CharFactory.castTo(value, long.class).longValue();
        }
    }
}
