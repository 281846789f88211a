/*
 * Collects TextEntry records under a key built from the number, position and text, and keeps the
 * first record for each key.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfa;

import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class TextEntryRegistry {
    LookupDictionary<String, TextEntry> entries = new LookupDictionary<String, TextEntry>();

    public void addEntry(String code, String standard, int number, int position, String text,
            boolean spanned) {
        // Example: number 3, position 1 and text "msg" give the key "O:3|P:1|E:msg". The code,
        // standard and spanned values are not part of the key, so a later call that differs only
        // in them is dropped.
        String key = StringHelper.format("O:{0}|P:{1}|E:{2}", new Object[]{number, position, text});
        if (!entries.containsKey(key)) {
            TextEntry entry = new TextEntry(code, standard, number, position, text, spanned);
            entries.addItem(key, entry);
        }
    }
}
