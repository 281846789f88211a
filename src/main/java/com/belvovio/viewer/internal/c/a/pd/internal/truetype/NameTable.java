/*
 * Keeps name strings in four dictionaries, chosen by the platformId argument (1, 2, 4 or 6) and
 * keyed by language id. Any other id is ignored on write and yields null on read. Readers prefer
 * language 0x0409 and otherwise take the first stored value. getName derives a missing entry 1
 * from entries 4 and 2, and getFontNames pairs entries 1 and 4 into a FontFamily2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.truetype;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;

import java.util.Iterator;

public class NameTable {
    private final Dictionary2<Integer, String> platform1Names = new Dictionary3<Integer, String>();
    private final Dictionary2<Integer, String> platform2Names = new Dictionary3<Integer, String>();
    private final Dictionary2<Integer, String> platform4Names = new Dictionary3<Integer, String>();
    private final Dictionary2<Integer, String> platform6Names = new Dictionary3<Integer, String>();

    /**
     * Returns null for an empty dictionary. Which value counts as first follows the dictionary's
     * iteration order, not the language id.
     */
    private static String getFirstValue(Dictionary2<Integer, String> names) {
        Iterator iterator = names.getValues().iterator();
        try {
            if (!iterator.hasNext()) {
                return null;
            }
            return (String) iterator.next();
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Names rejected by Utils.isNotNullOrEmpty are dropped, so they never overwrite a stored name.
     * A repeated language id replaces the earlier name.
     */
    public void setName(int platformId, int languageId, String name) {
        if (!Utils.isNotNullOrEmpty(name)) {
            return;
        }
        Dictionary2<Integer, String> names = getNameTable(platformId);
        if (names != null) {
            if (names.containsKey(languageId)) {
                names.set_Item(languageId, name);
            } else {
                names.addItem(languageId, name);
            }
        }
    }

    public String getName(int platformId) {
        String name = getEnglishName(platformId);
        if (name == null && platformId == 1) {
            // Derive the name from entry 4 with the text of entry 2 removed
            name = getEnglishName(4);
            if (!StringHelper.isNullOrEmpty(name)) {
                String removed = getEnglishName(2);
                if (!StringHelper.isNullOrEmpty(removed)) {
                    // Example: entry 4 'Foo Sans Bold' with entry 2 'Bold' becomes 'Foo Sans '.
                    // Trimming gives 'Foo Sans'. If nothing is left, entry 4 is kept whole.
                    String trimmed = StringHelper.trim(StringHelper.replace(name, removed, ""));
                    if (!StringHelper.isNullOrEmpty(trimmed)) {
                        name = trimmed;
                    }
                }
            }
        }
        // The result is never null: a missing name becomes the empty string.
        return name != null ? name : StringHelper.EMPTY;
    }

    public String getEnglishName(int platformId) {
        Dictionary2<Integer, String> names = getNameTable(platformId);
        if (names == null) {
            return null;
        }
        // An empty dictionary gives null before any language lookup is made.
        if (names.size() <= 0) {
            return null;
        }
        // 0x0409 is the US English language id.
        final int LANG_ENGLISH_US = 0x0409;

        String name = null;
        if (names.containsKey(LANG_ENGLISH_US)) {
            name = names.get_Item(LANG_ENGLISH_US);
        }
        if (name == null) {
            name = getFirstValue(names);
        }
        return name;
    }

    /**
     * Matches the exact language only. Unlike getEnglishName, it never falls back to another
     * language.
     */
    public String getNameForLanguage(int platformId, int language) {
        Dictionary2<Integer, String> names = getNameTable(platformId);
        if (names == null) {
            return null;
        }
        if (names.size() <= 0) {
            return null;
        }
        String name = null;
        if (names.containsKey(language)) {
            name = names.get_Item(language);
        }
        return name;
    }

    /**
     * Returns null for an unknown id and an empty array for an empty dictionary. The names appear
     * in the dictionary's iteration order.
     */
    public String[] getAllNames(int platformId) {
        final Dictionary2<Integer, String> names = getNameTable(platformId);
        if (names == null) {
            return null;
        }
        String[] result = new String[names.size()];
        int i = 0;
        Iterator iterator = names.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                result[i++] = (String) iterator.next();
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Returns null unless entries 1 and 4 both hold at least one name.
     */
    public FontFamily2 getFontNames() {
        Dictionary2<Integer, String> dictionary4 = getNameTable(4);
        Dictionary2<Integer, String> dictionary1 = getNameTable(1);
        return dictionary4 == null || dictionary1 == null || (dictionary4.size() == 0 || dictionary1.size() == 0)
                ? null
                : new FontFamily2(dictionary1, dictionary4);
    }

    /**
     * Ids other than 1, 2, 4 and 6 map to null, which every caller treats as an unknown id.
     */
    private Dictionary2<Integer, String> getNameTable(int platform) {
        switch (platform) {
            case 1:
                return platform1Names;
            case 2:
                return platform2Names;
            case 4:
                return platform4Names;
            case 6:
                return platform6Names;
            default:
                return null;
        }
    }
}
