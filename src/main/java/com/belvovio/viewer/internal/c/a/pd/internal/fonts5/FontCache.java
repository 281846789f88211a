/*
 * Holds a shared map from family name to font family, filled once from FontFallback when the class
 * loads and only read afterwards. Lookups go by exact name, and getAnyFamily returns whichever
 * entry the map's iterator yields first, for callers that need some font when none matches.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts5;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.FontFamily2;
import com.belvovio.viewer.internal.fonts5.FontFallback;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

public class FontCache {
    private static final Dictionary2<String, FontFamily2> families = new Dictionary3<>();

    static {
        FontFallback fontFallback = new FontFallback();
        for (FontFamily2 fontFamily : fontFallback.getFamilies()) {
            // When two fallback families share a name, the later one overwrites the earlier
            // instead of failing on a duplicate key.
            if (families.containsKey(fontFamily.getName()))
                families.set_Item(fontFamily.getName(), fontFamily);
            else
                families.addItem(fontFamily.getName(), fontFamily);
        }
    }

    public static boolean isInstalled(String familyName) {
        // A null or empty name is rejected before the map is consulted.
        return Utils.isNotNullOrEmpty(familyName) && families.containsKey(familyName);
    }

    public static FontFamily2 getFamily(String familyName) {
        return families.containsKey(familyName) ? families.get_Item(familyName) : null;
    }

    public static FontFamily2 getAnyFamily() {
        Iterator iterator = families.iterator();
        try {
            if (!iterator.hasNext())
                return null;
            DictionaryEntry2 item = (DictionaryEntry2) iterator.next();
            return (FontFamily2) item.getValue();
        } finally {
            // Runs on both the empty and the found path, so a disposable iterator is released
            // either way.
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }
}
